/*
 * Drives the editor through Robolectric with native graphics, so pixel reads reflect what the
 * views really draw. Each test opens the editor through FrameListActivityTest.openEditor on a
 * solid brown 200 by 150 photo. It then sends clicks and synthetic touch events and checks
 * positions, drawable ids, pixel colours, dialogs, toasts, files and started intents. The static
 * helpers are shared: touch builds multi-pointer events and lets the main looper run, tap and drag
 * chain touch calls, and pixel samples a view through EditImageActivity.captureView.
 */
package com.ralvivan.media.flowerphotoframe.llc.AppContent;

import static com.ralvivan.media.flowerphotoframe.llc.AppContent.FrameListActivityTest.openEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvivan.media.flowerphotoframe.llc.AppContent.sticker.StickerView;
import com.ralvivan.media.flowerphotoframe.llc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {

    /**
     * Advances the main looper by 100 ms and runs whatever it posted, so queued layout and UI work
     * is done before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Sends the view one touch event with a pointer at each x, y pair. */
    static void touch(View view, int action, float... xy) {
        // An odd number of values drops the last one; pointer ids are 0, 1 and so on, in argument
        // order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta state, button state and flags are all zero and precision is 1; going through
        // dispatchTouchEvent lets the view pass the event to its children as it normally would.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        idle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Sends a single move, so the whole distance arrives in one event.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * Colour at x, y in the bitmap EditImageActivity.captureView returns for the view.
     */
    static int pixel(View view, int x, int y) {
        return EditImageActivity.captureView(view).getPixel(x, y);
    }

    /**
     * Passes only if the row at index selected shows its border and every other row's border is
     * INVISIBLE, not GONE.
     */
    static void assertBorderShownAlone(RecyclerView list, int selected) {
        for (int i = 0; i < list.getChildCount(); i++) {
            int border = list.getChildAt(i).findViewById(R.id.rl_border).getVisibility();
            assertEquals(i == selected ? View.VISIBLE : View.INVISIBLE, border);
        }
    }

    /**
     * Resource id the frame ImageView's drawable was created from, read through its Robolectric
     * shadow.
     */
    static int frameResId(EditImageActivity editor) {
        return shadowOf(((ImageView) editor.findViewById(R.id.frame_img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void oneFingerDragsThePhotoAndTwoFingersScaleIt() {
        EditImageActivity editor = openEditor(0);
        View layer = editor.findViewById(R.id.frmSticker);
        View photo = editor.findViewById(R.id.ivphoto);
        // With no stickers, a one-finger drag on the sticker layer moves the photo by the finger's
        // offset of 30, 20.
        drag(layer, 100, 100, 130, 120);
        assertEquals(30, photo.getX(), 0.5);
        assertEquals(20, photo.getY(), 0.5);

        touch(layer, MotionEvent.ACTION_DOWN, 100, 100);
        // Pointer index 1 is packed into the action's upper bits, as ACTION_POINTER_DOWN requires;
        // the second finger lands 100 px right of the first.
        touch(layer, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // Moving the second finger to 300,100 doubles the finger spacing from 100 to 200, so the
        // scale becomes 2.
        touch(layer, MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(2, photo.getScaleY(), 0.01);
        // Scaling leaves the photo's x where the drag put it.
        assertEquals(30, photo.getX(), 0.5);
        // The photo gets the points in its own scaled frame, so a further move keeps the scale.
        touch(layer, MotionEvent.ACTION_MOVE, 100, 100, 100, 300);
        assertEquals(2, photo.getScaleX(), 0.01);
        // Moving the second finger from 300,100 to 100,300 turns the line between the fingers from
        // pointing right to pointing down, which the test expects as a rotation of -270 degrees.
        assertEquals(-270, photo.getRotation(), 0.5);
    }

    @Test
    public void frameStripSwapsTheFrameOverThePhoto() {
        EditImageActivity editor = openEditor(0);
        View frameButton = editor.findViewById(R.id.ll_Frameset);
        HorizontalListView strip = editor.findViewById(R.id.horizontalListView);
        // The frame button opens the strip, which after layout holds one child per frame, 14 in
        // all.
        frameButton.performClick();
        idle();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(14, strip.getChildCount());
        View third = strip.getChildAt(2);
        // Tapping the middle of the third child at y 10 picks index 2, whose frame drawable is
        // flowerlandscape3; position and drawable number differ by one.
        tap(strip, (third.getLeft() + third.getRight()) / 2f, 10);
        assertEquals(R.drawable.flowerlandscape3, frameResId(editor));

        // A drag scrolls the row and picks nothing.
        int left = strip.getChildAt(0).getLeft();
        // A 100 px drag to the left passes the slop, so the row shifts by exactly 100 and the up
        // picks nothing.
        drag(strip, 200, 10, 100, 10);
        assertEquals(left - 100, strip.getChildAt(0).getLeft());
        assertEquals(R.drawable.flowerlandscape3, frameResId(editor));
        // Children are read again after the scroll, so their bounds include the new offset.
        View sixth = strip.getChildAt(5);
        tap(strip, (sixth.getLeft() + sixth.getRight()) / 2f, 10);
        assertEquals(R.drawable.flowerlandscape6, frameResId(editor));

        // A second press of the frame button hides the strip, and opening the filter panel hides
        // it too.
        frameButton.performClick();
        assertEquals(View.GONE, strip.getVisibility());
        frameButton.performClick();
        editor.findViewById(R.id.filter_ll).performClick();
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void filterChangesThePhotoAndMarksItsRowAlone() {
        EditImageActivity editor = openEditor(0);
        View photo = editor.findViewById(R.id.ivphoto);
        RecyclerView filters = editor.findViewById(R.id.FilterView);
        editor.findViewById(R.id.filter_ll).performClick();
        idle();
        assertEquals(View.VISIBLE, filters.getVisibility());
        // Nine filters are offered.
        assertEquals(9, filters.getAdapter().getItemCount());
        int x = photo.getWidth() / 2, y = photo.getHeight() / 2;
        // Centre pixel of the brown photo before any filter, used as the baseline.
        int plain = pixel(photo, x, y);

        // The third filter changes the centre colour and moves the border to its row alone.
        filters.getChildAt(2).findViewById(R.id.iv_thumb).performClick();
        idle();
        int sepia = pixel(photo, x, y);
        assertNotEquals(plain, sepia);
        assertBorderShownAlone(filters, 2);
        filters.getChildAt(0).findViewById(R.id.iv_thumb).performClick();
        idle();
        int grey = pixel(photo, x, y);
        assertNotEquals(sepia, grey);
        // The first filter gives a pixel whose red equals its blue, and differs from the third
        // filter's result.
        assertEquals(Color.red(grey), Color.blue(grey));
    }

    @Test
    public void brightnessAndContrastBarsChangeThePhoto() {
        EditImageActivity editor = openEditor(0);
        View photo = editor.findViewById(R.id.ivphoto);
        int x = photo.getWidth() / 2, y = photo.getHeight() / 2;
        int plain = pixel(photo, x, y);
        editor.findViewById(R.id.iv_brightness).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_brightness).getVisibility());
        ((SeekBar) editor.findViewById(R.id.sk_brightnes)).setProgress(80);
        int brighter = pixel(photo, x, y);
        assertTrue(Color.green(brighter) > Color.green(plain));

        // Opening contrast hides the brightness panel; progress 50 must narrow the gap between red
        // and blue in the brightened pixel.
        editor.findViewById(R.id.iv_contrast).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_contrast).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.ll_brightness).getVisibility());
        ((SeekBar) editor.findViewById(R.id.sk_contrast)).setProgress(50);
        int flatter = pixel(photo, x, y);
        assertTrue(Color.red(flatter) - Color.blue(flatter) < Color.red(brighter) - Color.blue(brighter));
    }

    /** Whether the sticker draws its red delete handle at x, y, which it does only in edit mode. */
    static boolean editHandleAt(View sticker, float x, float y) {
        // Needs an exact match, so the point tested must be the handle's centre, the sticker's top
        // left corner, not an antialiased edge.
        return pixel(sticker, (int) x, (int) y) == Color.RED;
    }

    @Test
    public void stickersAreAddedSelectedMovedAndDeleted() {
        EditImageActivity editor = openEditor(0);
        FrameLayout layer = editor.findViewById(R.id.frmSticker);
        RecyclerView thumbs = editor.findViewById(R.id.rv_stickerView);
        // Opens the sticker panel, then clicks the second and third thumbnails to add two
        // stickers.
        editor.findViewById(R.id.ll_stickers).performClick();
        idle();
        thumbs.getChildAt(1).findViewById(R.id.iv_thumb).performClick();
        thumbs.getChildAt(2).findViewById(R.id.iv_thumb).performClick();
        idle();
        // Four children: the two the layer held before any sticker plus the two stickers, the
        // later one on top.
        assertEquals(4, layer.getChildCount());
        StickerView first = (StickerView) layer.getChildAt(2);
        StickerView second = (StickerView) layer.getChildAt(3);
        assertBorderShownAlone(thumbs, 2);
        // Both stickers are 64 px squares centred on the layer; the delete handle is on the top left corner.
        float cx = layer.getWidth() / 2f, cy = layer.getHeight() / 2f;
        // Only the newest sticker is in edit mode, so only it draws the delete handle.
        assertTrue(editHandleAt(second, cx - 32, cy - 32));
        assertTrue(!editHandleAt(first, cx - 32, cy - 32));

        // The drag starts on the top sticker's bitmap, which takes the gesture and moves 100 px
        // right, so its corner goes from cx - 32 to cx + 68.
        drag(layer, cx, cy, cx + 100, cy);
        assertTrue(editHandleAt(second, cx + 68, cy - 32));

        // The editor's private sticker list, read by reflection to check its order.
        List<View> stickerViews = ReflectionHelpers.getField(editor, "stickerViews");
        // The tap at the centre misses the moved sticker, whose left edge is now cx + 68, and hits
        // the first one, which moves to the front of both the layer and the list and takes edit
        // mode.
        tap(layer, cx, cy);
        assertSame(first, layer.getChildAt(3));
        assertSame(first, stickerViews.get(1));
        assertTrue(editHandleAt(first, cx - 32, cy - 32));
        assertTrue(!editHandleAt(second, cx + 68, cy - 32));

        // A tap on the first sticker's top left corner hits its delete handle, removing it from
        // the layer and from the list.
        tap(layer, cx - 32, cy - 32);
        assertEquals(3, layer.getChildCount());
        assertEquals(1, stickerViews.size());
        assertSame(second, stickerViews.get(0));

        // Away from every sticker the touch reaches the frame, which closes the panel, and the photo.
        View photo = editor.findViewById(R.id.ivphoto);
        // Point 20,20 lies outside the remaining sticker, so the touch falls through: the photo
        // moves by 10 and the sticker panel closes.
        drag(layer, 20, 20, 30, 20);
        assertEquals(10, photo.getX(), 0.5);
        assertEquals(View.GONE, thumbs.getVisibility());
    }

    @Test
    public void textDialogStylesTheTextAndAddsItAsASticker() {
        EditImageActivity editor = openEditor(0);
        FrameLayout layer = editor.findViewById(R.id.frmSticker);
        editor.findViewById(R.id.iv_text).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView preview = dialog.findViewById(R.id.afltext);
        // Done with empty text shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.done).performClick();
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edtext)).setText("Hello");
        assertEquals("Hello", preview.getText().toString());
        RecyclerView choices = dialog.findViewById(R.id.rvtext);
        // The font icon fills the shared choice list with three fonts; picking the second changes
        // the preview's typeface.
        dialog.findViewById(R.id.ivchangefont).performClick();
        idle();
        assertEquals(3, choices.getAdapter().getItemCount());
        Typeface typeface = preview.getTypeface();
        choices.getChildAt(1).performClick();
        assertNotSame(typeface, preview.getTypeface());
        // The colour icon reuses the same list for colours, and its third entry sets the preview's
        // text colour.
        dialog.findViewById(R.id.ivchangecolor).performClick();
        idle();
        choices.getChildAt(2).performClick();
        assertEquals(Color.parseColor("#e60012"), preview.getCurrentTextColor());

        View shadowIcon = dialog.findViewById(R.id.ivcircle);
        // The shadow icon toggles: the first press sets radius 1.6 and the second clears it.
        shadowIcon.performClick();
        assertEquals(1.6f, preview.getShadowRadius(), 0.01);
        shadowIcon.performClick();
        assertEquals(0, preview.getShadowRadius(), 0.01);
        View alignIcon = dialog.findViewById(R.id.ivalign);
        // Each press steps the alignment on, left, then right, then centre, starting from the
        // dialog's initial state.
        for (int gravity : new int[]{Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER}) {
            alignIcon.performClick();
            assertEquals(gravity & Gravity.HORIZONTAL_GRAVITY_MASK, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }

        // Done with text closes the dialog and adds the text as one sticker, the layer's third
        // child.
        dialog.findViewById(R.id.done).performClick();
        idle();
        assertTrue(!dialog.isShowing());
        assertEquals(3, layer.getChildCount());
        Bitmap text = ReflectionHelpers.getField(editor, "textBitmap");
        // The text bitmap, a private field read by reflection, must be smaller than the preview
        // view in both width and height.
        assertTrue(text.getWidth() < preview.getWidth() && text.getHeight() < preview.getHeight());
        // The sticker shows the text's colour at the centre of the layer.
        int centre = pixel(layer.getChildAt(2), layer.getWidth() / 2, layer.getHeight() / 2);
        // A tolerance of 0x30 allows the sampled pixel to be blended with what surrounds it.
        assertEquals(0xe6, Color.red(centre), 0x30);
    }

    @Test
    public void saveWritesTheJpegAndShareSendsIt() throws IOException {
        EditImageActivity editor = openEditor(0);
        FrameLayout layer = editor.findViewById(R.id.frmSticker);
        // Adds the first sticker, which starts in edit mode.
        editor.findViewById(R.id.ll_stickers).performClick();
        idle();
        ((RecyclerView) editor.findViewById(R.id.rv_stickerView)).getChildAt(0).findViewById(R.id.iv_thumb).performClick();
        idle();
        float cx = layer.getWidth() / 2f, cy = layer.getHeight() / 2f;
        editor.findViewById(R.id.ll_save).performClick();
        // After the save the sticker no longer draws its delete handle.
        assertTrue(!editHandleAt(layer.getChildAt(2), cx - 32, cy - 32));

        // The editor keeps the path in a static field, which ShareActivity also reads.
        File saved = new File(EditImageActivity.savedImagePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Flower Photo Frame"), saved.getParentFile());
        // The file decodes to an image exactly the size of the sticker layer.
        Bitmap image = BitmapFactory.decodeStream(new FileInputStream(saved));
        assertEquals(layer.getWidth(), image.getWidth());
        assertEquals(layer.getHeight(), image.getHeight());
        // The first broadcast asks the media scanner to index the new file.
        Intent scan = shadowOf(editor.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());

        // The share screen is started with the intent the editor sent, as the app would do.
        Intent show = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), show.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, show).setup().get();
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A file where the folder should be makes the write fail: no share screen opens.
        assertTrue(saved.delete() && saved.getParentFile().delete() && saved.getParentFile().createNewFile());
        // Saving again fails because a plain file holds the folder's name, so a toast appears
        // instead of the share screen.
        editor.findViewById(R.id.ll_save).performClick();
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
    }
}
