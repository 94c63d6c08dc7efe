/*
 * Drives the start screen through Robolectric. It taps a grid item, answers the photo pick by
 * registering PNG bytes for a fixed content URI with the shadow content resolver, and follows the
 * started intents into the editor. openEditor is shared with the editor tests as their way to
 * reach a live editor.
 */
package com.ralvivan.media.flowerphotoframe.llc.AppContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralvivan.media.flowerphotoframe.llc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameListActivityTest {
    /**
     * The shadow resolver serves the registered stream for exactly this URI, which the pick result
     * hands back.
     */
    static final Uri PHOTO = Uri.parse("content://media/external/images/media/7");

    /** Starts the app and taps the frame at position; returns the photo pick it asks for. */
    static Intent tapFrame(FrameListActivity start, int position) {
        GridView grid = start.findViewById(R.id.gv_frames);
        // Also checks that the grid lists all 14 frames before tapping.
        assertEquals(14, grid.getAdapter().getCount());
        // performItemClick calls the grid's click listener directly, passing the position as both
        // position and id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // The started activity is the photo pick the tap launched.
        return shadowOf(start).getNextStartedActivity();
    }

    /** Starts the app, taps a frame and answers the pick with a 200x150 brown photo; returns the editor that opens. */
    static EditImageActivity openEditor(int position) {
        FrameListActivity start = Robolectric.buildActivity(FrameListActivity.class).setup().get();
        Intent pick = tapFrame(start, position);
        // PNG is lossless, so the decoded photo keeps the same brown at every pixel.
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(150, 100, 60));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(start.getContentResolver()).registerInputStream(PHOTO, new ByteArrayInputStream(png.toByteArray()));
        ShadowActivity shadow = shadowOf(start);
        // Replays the pick result, which makes onActivityResult decode the stream and start the
        // editor.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PHOTO));
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        // setup takes the editor through create, start and resume with the intent it was given.
        return Robolectric.buildActivity(EditImageActivity.class, edit).setup().get();
    }

    @Test
    public void pickedPhotoOpensTheEditorUnderTheTappedFrame() {
        // Position 3 yields flowerlandscape4, one number higher, just as position 2 gives
        // flowerlandscape3 in the editor tests.
        EditImageActivity editor = openEditor(3);
        assertEquals(3, FrameListActivity.selectedPosition);
        ImageView frame = editor.findViewById(R.id.frame_img);
        assertEquals(R.drawable.flowerlandscape4, shadowOf(frame.getDrawable()).getCreatedFromResId());
        ImageView photo = editor.findViewById(R.id.ivphoto);
        // The editor shows the very bitmap the start screen decoded, the same object.
        assertSame(FrameListActivity.selectedBitmap, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        assertEquals(Color.rgb(150, 100, 60), FrameListActivity.selectedBitmap.getPixel(100, 75));
    }

    @Test
    public void cancelledPickStartsNothing() {
        FrameListActivity start = Robolectric.buildActivity(FrameListActivity.class).setup().get();
        Intent pick = tapFrame(start, 0);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A cancelled result with no data returns early and starts nothing.
        shadowOf(start).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
