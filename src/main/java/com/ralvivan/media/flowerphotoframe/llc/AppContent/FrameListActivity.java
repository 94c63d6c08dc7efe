/*
 * Fills a grid with the frames from EditImageActivity.loadFrames. A tap records the tapped
 * position in a static field and launches a content picker for any image type. When the picker
 * answers, the chosen image is decoded into a second static bitmap and the editor is started.
 * Those two statics are how the editor learns the frame and the photo, since the editor intent
 * carries no extras.
 */
package com.ralvivan.media.flowerphotoframe.llc.AppContent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralvivan.media.flowerphotoframe.llc.AppContent.adapter.FrameGridAdapter;
import com.ralvivan.media.flowerphotoframe.llc.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * The start screen: a grid of the frames. A tap keeps the frame's position and asks for a photo;
 * the photo that comes back opens the editor under that frame.
 */
public class FrameListActivity extends AppCompatActivity {
    /**
     * Request code that ties the result in onActivityResult back to this photo pick.
     */
    private static final int PICK_PHOTO = 1;
    public static int selectedPosition;
    public static Bitmap selectedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_list);
        GridView gridView = (GridView) findViewById(R.id.gv_frames);
        gridView.setAdapter(new FrameGridAdapter(this, EditImageActivity.loadFrames()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the pick starts, because the position does not travel through the
                // picker intent.
                selectedPosition = position;
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, PICK_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns nothing readable, leaves the grid as it is.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            InputStream inputStream = getContentResolver().openInputStream(data.getData());
            selectedBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // decodeStream returns null for data it cannot decode, and then the editor is not opened.
        if (selectedBitmap != null) {
            startActivity(new Intent(this, EditImageActivity.class));
        }
    }
}
