/*
 * Reads two static values the editor leaves behind, the saved bitmap and its file path. It shows
 * the bitmap and, on a button tap, sends the file through an ACTION_SEND intent wrapped in a
 * chooser. It keeps no state of its own, so both values must have been set by a save before it
 * opens.
 */
package com.ralvivan.media.flowerphotoframe.llc.AppContent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ralvivan.media.flowerphotoframe.llc.R;

import java.io.File;

/**
 * Shows the image the editor saved last and shares its file through the system chooser.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.iv_saved)).setImageBitmap(EditImageActivity.savedBitmap);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                // The file URI is built at tap time, so it uses whatever path the most recent save
                // left.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EditImageActivity.savedImagePath)));
                startActivity(Intent.createChooser(shareIntent, "Share image"));
            }
        });
    }
}
