/*
 * Runs the photo-editing screen, where a picture and a frame chosen on an earlier screen are shown
 * and then adjusted, decorated and saved. onCreate reads that choice from static fields of
 * FrameListActivity, binds the views, fills the sticker, filter and frame lists and wires the
 * listeners; each tool button toggles its own panel. The photo view is dragged with one finger and
 * scaled and rotated with two. Picture and text stickers are StickerViews added to stickerLayer
 * and kept in stickerViews, and activeSticker marks the one in edit mode. Saving renders
 * stickerLayer to a JPEG on external storage, keeps the result in static fields and then opens
 * ShareActivity.
 */
package com.ralvivan.media.flowerphotoframe.llc.AppContent;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ralvivan.media.flowerphotoframe.llc.R;
import com.ralvivan.media.flowerphotoframe.llc.AppContent.adapter.ColorAdapter;
import com.ralvivan.media.flowerphotoframe.llc.AppContent.adapter.FilterAdapter;
import com.ralvivan.media.flowerphotoframe.llc.AppContent.adapter.FontAdapter;
import com.ralvivan.media.flowerphotoframe.llc.AppContent.adapter.FrameListAdapter;
import com.ralvivan.media.flowerphotoframe.llc.AppContent.adapter.StickerAdapter;
import com.ralvivan.media.flowerphotoframe.llc.AppContent.sticker.StickerView;

import it.chengdazhi.styleimageview.StyleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import me.grantland.widget.AutofitTextView;

public class EditImageActivity extends AppCompatActivity implements FilterAdapter.OnFilterSelectedListener, StickerAdapter.OnStickerSelectedListener {
    /**
     * Shared by every captureView call and replaced on each one, so it holds only the most recent
     * capture.
     */
    public static Bitmap captureBitmap;
    public static Canvas captureCanvas;
    RecyclerView stickerList;
    RelativeLayout gpuImageLayout;
    StickerAdapter stickerAdapter;
    Bitmap originalBitmap;
    ArrayList<StickerItem> stickers = new ArrayList<>();
    ArrayList<Object> filterExtras = new ArrayList<>();
    FilterAdapter filterAdapter;
    /**
     * Both fingers' coordinates from the last ACTION_POINTER_DOWN; rotation in onTouchTransform
     * runs only while this is non-null, and the gesture's end sets it back to null.
     */
    float[] pointerValues = null;
    /**
     * Angle in degrees between the two fingers, from angleOf at ACTION_POINTER_DOWN; each move
     * rotates the view by the difference from this value.
     */
    float lastAngle = 0;
    float currentAngle = 0;
    /**
     * Finger span in whole pixels at ACTION_POINTER_DOWN, the divisor for the pinch scale factor.
     */
    float baseScale = 1f;
    /**
     * Offset from the finger's raw screen position to the view's position at ACTION_DOWN, so a
     * drag keeps the grab point under the finger.
     */
    private float dragOffsetX;
    private float dragOffsetY;
    Activity activity = this;
    private LinearLayoutManager filterLayoutManager;
    private LinearLayoutManager stickerLayoutManager;
    ImageView filterButton;
    ImageView brightnessButton;
    private ImageView brightnessIcon;
    private ImageView contrastIcon;
    ImageView contrastButton;
    private ImageView sharpnessIcon;
    private ImageView stickerButton;
    private RecyclerView filterRecycler;
    LinearLayout brightnessLayout;
    LinearLayout contrastLayout;
    ImageView saveButton;
    ImageView frameButton;
    ImageView frameImage;
    private ImageView alignIcon;
    private ImageView changeColorIcon;
    private ImageView shadowIcon;
    private ImageView done;
    private ImageView close;
    private ImageView changeText;
    private ImageView changeFont;
    int flagCount = 30;
    boolean[] selectedFlags = new boolean[flagCount];
    SeekBar brightnessBar;
    SeekBar contrastBar;
    private boolean pointerReleased;
    private boolean dragging;
    private HorizontalListView frameList;
    /**
     * 0 means no gesture, 1 means a one-finger drag and 2 means a two-finger pinch or rotate;
     * onTouchTransform sets it and reads it.
     */
    private int touchMode = 0;
    /**
     * The sticker currently in edit mode, or null before the first sticker is added.
     */
    private StickerView activeSticker;
    public static String savedImagePath;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private StyleImageView photoView;
    private Dialog dialog;
    private ArrayList<String> filterNames;
    private ArrayList<Integer> filterIds;
    private EditText editText;
    private RecyclerView textStyleRecycler;
    private String textValue;
    private String textColorValue;
    private String fontPath;
    /**
     * Every sticker added to stickerLayer, in the order that onTop keeps; delete removes an entry
     * and onTop moves one to the end.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();

    private FrameLayout stickerLayer;
    private Bitmap textBitmap;
    private String[] fontStore;
    /**
     * Hex strings passed to Color.parseColor through applyTextStyle, so each must stay in a form
     * it accepts, such as "#rrggbb".
     */
    private String[] colorStore = {"#ffffff", "#000000", "#e60012", "#499157", "#f44444", "#d38f23", "#0099cc", "#f9d1fa", "#c3e2cc", "#50e3c2", "#f24c4c", "#ffa0f5",
            "#3ebde0", "#f8d9f7", "#e3ac55", "#00cc9e", "#cc5200", "#8b00cc", "#cc008b", "#a3cc00"};
    private AutofitTextView previewText;
    private ArrayList<FrameItem> frameItems;

    /**
     * The field initializer has already made a list; setupAdapters replaces it again with the
     * shuffled sticker list.
     */
    public EditImageActivity() {
        this.stickers = new ArrayList<>();
    }

    /**
     * Angle in degrees of the line from the second pointer to the first, in the range -180 to 180.
     * The event needs at least two pointers. For example, first pointer (110, 110) and second
     * (100, 100) give atan2(10, 10), which is 45.
     */
    private float angleOf(MotionEvent me) {
        double deltaX = me.getX(0) - me.getX(1);
        double deltaY = me.getY(0) - me.getY(1);
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    /**
     * Draws a view into a new ARGB bitmap. A view with no measured height is measured and laid out
     * at the origin first; otherwise its current size and position are kept. The bitmap and canvas
     * also go into the static captureBitmap and captureCanvas.
     */
    public static Bitmap captureView(View view) {
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            captureBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(captureBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            captureBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(captureBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        view.draw(captureCanvas);
        return captureBitmap;
    }

    /**
     * The last bitmap captured by the save button, left in a static field after saving.
     */
    public static Bitmap savedBitmap;

    /**
     * Renders the layout at its current on-screen size. Bitmap.createBitmap throws when the width
     * or height is zero, so the view must already be laid out.
     */
    private Bitmap captureLayout(FrameLayout view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Stores the average of the first two pointers, so fingers at (0, 0) and (100, 50) give (50,
     * 25).
     */
    private void setMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // Drags the view with one finger; scales and rotates it with two.
    private void onTouchTransform(View view, MotionEvent me) {
        // Masking with ACTION_MASK removes the pointer index bits, so that second-finger events
        // match ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (me.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used for the offset because the view moves under the finger,
                // and event coordinates relative to the view would shift with it.
                dragOffsetX = view.getX() - me.getRawX();
                dragOffsetY = view.getY() - me.getRawY();
                startPoint.set(me.getX(), me.getY());
                pointerReleased = false;
                touchMode = 1;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when the fingers are more than 10 px apart; otherwise
                // touchMode stays 1 and further moves keep dragging.
                baseScale = spanOf(me);
                if (baseScale > 10f) {
                    setMidpoint(midPoint, me);
                    touchMode = 2;
                }
                // Stored even when the span is too small, which allows rotation to begin in a
                // later pinch move.
                pointerValues = new float[]{me.getX(0), me.getX(1), me.getY(0), me.getY(1)};
                lastAngle = angleOf(me);
                return;

            case MotionEvent.ACTION_MOVE:
                if (!pointerReleased) {
                    if (touchMode == 1) {
                        dragging = false;
                        // setDuration(0) makes the move take effect at once. The target is the
                        // finger's raw position plus the stored offset.
                        view.animate().x(me.getRawX() + dragOffsetX).y(me.getRawY() + dragOffsetY).setDuration(0).start();
                    }
                    if (touchMode == 2 && me.getPointerCount() == 2) {
                        float span = spanOf(me);
                        if (span > 10f) {
                            // Scale is the span now divided by the span at the second finger's
                            // touch, multiplied by the current scale. With baseScale 100, span 150
                            // and scaleX 1, the result is 1.5, and the same value is applied to
                            // both axes so the aspect ratio is kept.
                            float scale = span / baseScale * view.getScaleX();
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                        }
                        if (pointerValues != null) {
                            currentAngle = angleOf(me);
                            // Adds the angle turned since ACTION_POINTER_DOWN to the current
                            // rotation. For example, lastAngle 30 and currentAngle 45 add 15
                            // degrees.
                            view.setRotation(view.getRotation() + (currentAngle - lastAngle));
                        }
                    }
                }
                return;

            case MotionEvent.ACTION_UP:
                // ACTION_UP falls through ACTION_OUTSIDE and ACTION_POINTER_UP, so lifting the
                // last finger resets the mode, the release flag and the pointer values together.
                dragging = false;
                // fallthrough
            case MotionEvent.ACTION_OUTSIDE:
                pointerReleased = true;
                touchMode = 0;
                pointerValues = null;
                // fallthrough
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers sets touchMode to 0, and moves do nothing after that
                // until a new ACTION_DOWN.
                touchMode = 0;
                break;

            default:
                return;
        }
        // Reached only by the cases that break; the cases that return keep pointerValues for the
        // moves that follow.
        pointerValues = null;
    }

    /**
     * Takes the previous sticker out of edit mode before putting this one in, so at most one
     * sticker set through here is in edit mode. The sticker must be non-null.
     */
    private void setActiveSticker(StickerView sticker) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Takes the active sticker out of edit mode but keeps the reference, so a later onEdit or
     * setActiveSticker can still reach it.
     */
    EditStateCallback editCallback = new EditStateCallback() {
        @Override
        public void clearEditState() {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
        }
    };

    /**
     * An empty argument means "leave this attribute unchanged", which lets the font and colour
     * pickers each pass only their own value. Arguments must be non-null because equals is called
     * on them. The colour must parse with Color.parseColor, and the font path is relative to the
     * app's assets.
     */
    private void applyTextStyle(String color, String fontPath, String text) {
        if (!text.equals("")) {
            previewText.setText(text);
            editText.setText(text);
            textValue = text;
        }
        if (!color.equals("")) {
            previewText.setTextColor(Color.parseColor(color));
            textColorValue = color;
        }
        if (!fontPath.equals("")) {
            previewText.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
            this.fontPath = fontPath;
        }
    }

    /**
     * Distance between the first two pointers, cut to whole pixels by the int cast: dx 3 and dy 4
     * give 5, and dx 1 and dy 1 give 1.
     */
    private float spanOf(MotionEvent me) {
        float dx = me.getX(0) - me.getX(1);
        float dy = me.getY(0) - me.getY(1);
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /** Returns false, and opens nothing, when the image could not be written. */
    private boolean saveBitmap(Bitmap bitmap) {
        // Takes the active sticker out of edit mode before the file is written.
        editCallback.clearEditState();
        Log.v("TAG", "saveBitmap is called");
        File sdCard = Environment.getExternalStorageDirectory();
        // The folder is named after the app_name string under external storage; mkdirs does
        // nothing when the folder already exists.
        File folderDir = new File(sdCard.getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
        folderDir.mkdirs();
        // The file name comes from the time to the second, so two saves within the same second
        // write to the same file and the later one replaces the earlier.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        File file = new File(folderDir, fileName);
        // Assigned before the write is attempted.
        savedImagePath = sdCard.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + fileName;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // Sends a media-scan broadcast so the new file is added to the device's media index.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            sendBroadcast(mediaScanIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The stream is closed here too because an exception may come after it was opened.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Builds a new list on every call; setupAdapters shuffles it, so the displayed order differs
     * from the order here.
     */
    public static ArrayList<StickerItem> loadStickers() {
        ArrayList<StickerItem> stickerList = new ArrayList<>();
        stickerList.add(new StickerItem(R.drawable.l5));
        stickerList.add(new StickerItem(R.drawable.l6));
        stickerList.add(new StickerItem(R.drawable.l7));
        stickerList.add(new StickerItem(R.drawable.l8));
        stickerList.add(new StickerItem(R.drawable.l9));
        stickerList.add(new StickerItem(R.drawable.l10));
        stickerList.add(new StickerItem(R.drawable.l11));
        stickerList.add(new StickerItem(R.drawable.l12));
        stickerList.add(new StickerItem(R.drawable.l17));
        stickerList.add(new StickerItem(R.drawable.l19));
        stickerList.add(new StickerItem(R.drawable.l20));
        stickerList.add(new StickerItem(R.drawable.l21));
        stickerList.add(new StickerItem(R.drawable.l22));
        stickerList.add(new StickerItem(R.drawable.l73));
        stickerList.add(new StickerItem(R.drawable.l71));
        stickerList.add(new StickerItem(R.drawable.l74));
        stickerList.add(new StickerItem(R.drawable.l75));
        stickerList.add(new StickerItem(R.drawable.l76));
        stickerList.add(new StickerItem(R.drawable.l77));
        stickerList.add(new StickerItem(R.drawable.l78));
        stickerList.add(new StickerItem(R.drawable.l79));
        stickerList.add(new StickerItem(R.drawable.l81));
        stickerList.add(new StickerItem(R.drawable.l82));
        stickerList.add(new StickerItem(R.drawable.l85));
        stickerList.add(new StickerItem(R.drawable.l86));
        stickerList.add(new StickerItem(R.drawable.l87));
        stickerList.add(new StickerItem(R.drawable.l88));
        stickerList.add(new StickerItem(R.drawable.l89));
        stickerList.add(new StickerItem(R.drawable.l95));
        stickerList.add(new StickerItem(R.drawable.l96));
        stickerList.add(new StickerItem(R.drawable.l97));
        stickerList.add(new StickerItem(R.drawable.l108));
        stickerList.add(new StickerItem(R.drawable.l109));
        stickerList.add(new StickerItem(R.drawable.l110));
        stickerList.add(new StickerItem(R.drawable.l115));
        stickerList.add(new StickerItem(R.drawable.l119));
        stickerList.add(new StickerItem(R.drawable.l121));
        stickerList.add(new StickerItem(R.drawable.l122));
        stickerList.add(new StickerItem(R.drawable.l123));
        stickerList.add(new StickerItem(R.drawable.l124));
        stickerList.add(new StickerItem(R.drawable.l129));
        stickerList.add(new StickerItem(R.drawable.l130));
        stickerList.add(new StickerItem(R.drawable.l145));
        stickerList.add(new StickerItem(R.drawable.l146));
        stickerList.add(new StickerItem(R.drawable.l147));
        stickerList.add(new StickerItem(R.drawable.l148));
        stickerList.add(new StickerItem(R.drawable.l149));
        stickerList.add(new StickerItem(R.drawable.l151));
        stickerList.add(new StickerItem(R.drawable.l152));
        stickerList.add(new StickerItem(R.drawable.l153));
        stickerList.add(new StickerItem(R.drawable.l154));
        stickerList.add(new StickerItem(R.drawable.l155));
        stickerList.add(new StickerItem(R.drawable.l156));
        stickerList.add(new StickerItem(R.drawable.l157));
        stickerList.add(new StickerItem(R.drawable.l158));
        stickerList.add(new StickerItem(R.drawable.l159));
        stickerList.add(new StickerItem(R.drawable.l160));
        stickerList.add(new StickerItem(R.drawable.l161));
        return stickerList;
    }

    /**
     * Pairs each frame's thumbnail with its full frame image. onCreate indexes this list with
     * FrameListActivity.selectedPosition, so that value must lie in 0..13 or get throws
     * IndexOutOfBoundsException.
     */
    static ArrayList<FrameItem> loadFrames() {
        ArrayList<FrameItem> frameItems = new ArrayList<>();
        frameItems.add(new FrameItem(R.drawable.flowerpframethumb1, R.drawable.flowerlandscape1));
        frameItems.add(new FrameItem(R.drawable.flowerpframethumb2, R.drawable.flowerlandscape2));
        frameItems.add(new FrameItem(R.drawable.flowerpframethumb3, R.drawable.flowerlandscape3));
        frameItems.add(new FrameItem(R.drawable.flowerpframethumb4, R.drawable.flowerlandscape4));
        frameItems.add(new FrameItem(R.drawable.flowerpframethumb5, R.drawable.flowerlandscape5));
        frameItems.add(new FrameItem(R.drawable.flowerpframethumb6, R.drawable.flowerlandscape6));
        frameItems.add(new FrameItem(R.drawable.flowerpframethumb7, R.drawable.flowerlandscape7));
        frameItems.add(new FrameItem(R.drawable.flowerpframethumb8, R.drawable.flowerlandscape8));
        frameItems.add(new FrameItem(R.drawable.flowerpframethumb9, R.drawable.flowerlandscape9));
        frameItems.add(new FrameItem(R.drawable.flowerpframethumb10, R.drawable.flowerlandscape10));
        frameItems.add(new FrameItem(R.drawable.flowerpframethumb11, R.drawable.flowerlandscape11));
        frameItems.add(new FrameItem(R.drawable.flowerpframethumb12, R.drawable.flowerlandscape12));
        frameItems.add(new FrameItem(R.drawable.flowerpframethumb13, R.drawable.flowerlandscape13));
        frameItems.add(new FrameItem(R.drawable.flowerpframethumb14, R.drawable.flowerlandscape14));
        return frameItems;
    }

    private void setupSeekBars() {
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress of 50 gives brightness 0, and 80 gives +30. bindViews sets the start
                // position with the inverse, getBrightness() + 50.
                photoView.setBrightness(progress - 50).updateStyle();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps linearly to contrast: 100 gives 1.0 and 50 gives 0.5.
                photoView.setContrast(progress / 100.0f).updateStyle();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    /**
     * Listeners for saving, for touches on the frame and the photo, and for the tool buttons that
     * show or hide panels.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupClickListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editCallback.clearEditState();
                // stickerLayer is captured after edit state is cleared, so no sticker is in edit
                // mode when it is drawn.
                savedBitmap = captureLayout(stickerLayer);
                // ShareActivity opens only when the file was written.
                if (saveBitmap(savedBitmap)) {
                    Intent shareIntent = new Intent(EditImageActivity.this, ShareActivity.class);
                    startActivity(shareIntent);
                }
            }
        });
        frameImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch on the frame closes every panel and ends sticker editing.
                filterRecycler.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
                editCallback.clearEditState();
                // Returning false leaves the touch unconsumed, so other handlers can still receive
                // it.
                return false;
            }
        });
        photoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                onTouchTransform(view, event);
                // Returning true consumes the event, so this view keeps receiving the MOVE and UP
                // events that onTouchTransform needs.
                return true;
            }
        });
        // Each tool button toggles its own panel and hides the others, so at most one panel is
        // shown.
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frameList.getVisibility() == View.VISIBLE) {
                    frameList.setVisibility(View.GONE);
                } else {
                    frameList.setVisibility(View.VISIBLE);
                }
                filterRecycler.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterRecycler.getVisibility() == View.VISIBLE) {
                    filterRecycler.setVisibility(View.GONE);
                } else {
                    filterRecycler.setVisibility(View.VISIBLE);
                }
                brightnessLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
            }
        });
        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (brightnessLayout.getVisibility() == View.VISIBLE) {
                    brightnessLayout.setVisibility(View.GONE);
                } else {
                    brightnessLayout.setVisibility(View.VISIBLE);
                }
                filterRecycler.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
            }
        });
        contrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contrastLayout.getVisibility() == View.VISIBLE) {
                    contrastLayout.setVisibility(View.GONE);
                } else {
                    contrastLayout.setVisibility(View.VISIBLE);
                }
                filterRecycler.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
            }
        });
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerList.getVisibility() == View.VISIBLE) {
                    stickerList.setVisibility(View.GONE);
                } else {
                    stickerList.setVisibility(View.VISIBLE);
                }
                filterRecycler.setVisibility(View.GONE);
                brightnessLayout.setVisibility(View.GONE);
                contrastLayout.setVisibility(View.GONE);
                frameList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Order matters: stickers is replaced by the shuffled list before the adapter is built,
     * because onStickerSelected indexes the same list by the adapter's position. loadFilters runs
     * before FilterAdapter is created, because it fills filterNames.
     */
    private void setupAdapters() {
        stickers.clear();
        stickers = loadStickers();
        Collections.shuffle(stickers);
        stickerAdapter = new StickerAdapter(EditImageActivity.this, stickers);
        stickerList.setAdapter(stickerAdapter);
        // filterExtras is passed to FilterAdapter and gets no entries here.
        filterExtras.clear();
        loadFilters();
        filterAdapter = new FilterAdapter(activity, filterNames, filterExtras);
        filterRecycler.setAdapter(filterAdapter);
        frameList.setAdapter(new FrameListAdapter(this, frameItems, R.layout.frame_item));
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes frameItems, which is the same list given to FrameListAdapter.
                frameImage.setImageResource(frameItems.get(position).getLandscapeId());
            }
        });
    }

    /**
     * Needs setContentView to have run. photoView is looked up before brightnessBar.setProgress
     * reads its brightness.
     */
    private void bindViews() {
        stickerLayer = (FrameLayout) findViewById(R.id.frmSticker);
        filterRecycler = (RecyclerView) findViewById(R.id.FilterView);
        filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(filterLayoutManager);
        // brightnessIcon and brightnessButton look up the same id, so they refer to one view; the
        // contrast pair does the same.
        brightnessIcon = (ImageView) findViewById(R.id.iv_brightness);
        contrastIcon = (ImageView) findViewById(R.id.iv_contrast);
        sharpnessIcon = (ImageView) findViewById(R.id.iv_sharpiv);
        stickerButton = (ImageView) findViewById(R.id.ll_stickers);
        filterButton = (ImageView) findViewById(R.id.filter_ll);
        brightnessButton = (ImageView) findViewById(R.id.iv_brightness);
        contrastButton = (ImageView) findViewById(R.id.iv_contrast);
        brightnessLayout = (LinearLayout) findViewById(R.id.ll_brightness);
        contrastLayout = (LinearLayout) findViewById(R.id.ll_contrast);
        frameButton = (ImageView) findViewById(R.id.ll_Frameset);
        saveButton = (ImageView) findViewById(R.id.ll_save);
        brightnessBar = (SeekBar) findViewById(R.id.sk_brightnes);
        photoView = (StyleImageView) findViewById(R.id.ivphoto);
        brightnessBar.setProgress(photoView.getBrightness() + 50);
        contrastBar = (SeekBar) findViewById(R.id.sk_contrast);
        gpuImageLayout = (RelativeLayout) findViewById(R.id.rl_gpu_image_layout);
        stickerList = (RecyclerView) findViewById(R.id.rv_stickerView);
        stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerList.setLayoutManager(stickerLayoutManager);
        frameImage = (ImageView) findViewById(R.id.frame_img);
        frameList = (HorizontalListView) findViewById(R.id.horizontalListView);
    }

    /**
     * Does nothing when no view has focus.
     */
    @TargetApi(3)
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Lists font assets and shows them in textStyleRecycler. The font picker calls it each time it
     * opens, and each call builds a new adapter.
     */
    private void loadFonts() {
        try {
            // Asset names come back without their folder, so each gets "fonts/" added for
            // createFromAsset. On failure fontStore keeps its earlier value, which is null on the
            // first call, and no adapter is set.
            fontStore = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fontStore != null) {
            for (int i = 0; i < fontStore.length; i++) {
                fontStore[i] = "fonts/" + fontStore[i];
            }

            // FontAdapter receives the paths with the "fonts/" prefix, and a click passes one back
            // to applyTextStyle as-is.
            FontAdapter fontAdapter = new FontAdapter(fontStore, EditImageActivity.this);
            textStyleRecycler.setAdapter(fontAdapter);
            fontAdapter.setOnFontClickListener(new FontAdapter.OnFontClickListener() {
                @Override
                public void onItemClick(View itemView, String font) {
                    // Only the font changes; the empty colour and text leave those unchanged.
                    applyTextStyle("", font, "");
                }
            });

        }
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if there are none.
    Bitmap trimTransparent(Bitmap bmp) {
        // The bounds start inverted (first at the size, last at -1), so any opaque pixel pulls
        // them inward, and a fully transparent bitmap leaves lastX below firstX.
        int firstX = bmp.getWidth();
        int firstY = bmp.getHeight();
        int lastX = -1, lastY = -1;

        for (int i = 0; i < bmp.getHeight(); i++) {
            for (int k = 0; k < bmp.getWidth(); k++) {
                int pixel = bmp.getPixel(k, i);
                // The alpha is the top byte of the ARGB int, so any pixel that is not fully
                // transparent counts.
                int alpha = (pixel >> 24) & 0xff;
                if (alpha > 0) {
                    if (k < firstX) firstX = k;
                    if (k > lastX) lastX = k;
                    if (i < firstY) firstY = i;
                    if (i > lastY) lastY = i;
                }
            }
        }

        // Width and height are inclusive. Opaque pixels in columns 10..19 and rows 5..9 give a
        // 10×5 crop at (10, 5).
        if (lastX >= firstX && lastY >= firstY) {
            return Bitmap.createBitmap(bmp, firstX, firstY, lastX - firstX + 1, lastY - firstY + 1);
        }
        return null;
    }

    @Override
    public void onFilterSelected(int position) {
        // Maps the list position to a mode through filterIds: position 0 gives mode 1, and the
        // last position, 8, gives mode 0.
        photoView.setMode(filterIds.get(position)).updateStyle();
    }


    @Override
    public void onStickerSelected(final int position) {
        // The previous sticker leaves edit mode before the new one is added.
        editCallback.clearEditState();
        final StickerView sticker = new StickerView(this) {
            @Override
            public View getMainView() {
                return null;
            }
        };
        // position indexes the shuffled stickers list that the adapter shows.
        sticker.setImageResource(stickers.get(position).getStickerResId());
        // The sticker fills stickerLayer, so it is drawn into the saved capture.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        stickerLayer.addView(sticker, params);
        stickerViews.add(sticker);
        sticker.setInEdit(true);
        // setActiveSticker also takes the previously active sticker out of edit mode.
        setActiveSticker(sticker);
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDelete() {
                // The sticker is removed both from the list and from the layer, so the two stay
                // matched.
                stickerViews.remove(sticker);
                stickerLayer.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView editedSticker) {
                // activeSticker is already set, by setActiveSticker, before this listener is
                // attached.
                activeSticker.setInEdit(false);
                activeSticker = editedSticker;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView topSticker) {
                // Moves the sticker to the end of stickerViews: onTop(a) on [a, b, c] gives [b, c,
                // a], and a sticker already last returns early. Only the list is reordered here.
                int index = stickerViews.indexOf(topSticker);
                if (index == stickerViews.size() - 1) {
                    return;
                }
                stickerViews.add(stickerViews.remove(index));
            }
        });
    }

    /**
     * Two parallel lists: index i of filterNames is the label shown and index i of filterIds is
     * the mode that onFilterSelected passes to setMode, so an entry must be added to both at the
     * same position.
     */
    public void loadFilters() {
        filterIds = new ArrayList<>();
        filterNames = new ArrayList<>();
        filterIds.add(1);
        filterNames.add("Grey Scale");
        filterIds.add(3);
        filterNames.add("RGB to BGR");
        filterIds.add(4);
        filterNames.add("Sepia");
        filterIds.add(5);
        filterNames.add("Black & White");
        filterIds.add(6);
        filterNames.add("Bright");
        filterIds.add(7);
        filterNames.add("Vintage Pinhole");
        filterIds.add(8);
        filterNames.add("Kodachrome");
        filterIds.add(9);
        filterNames.add("Technicolor");
        filterIds.add(0);
        filterNames.add("Saturation");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        // frameItems is loaded before setupAdapters, which hands it to FrameListAdapter.
        frameItems = loadFrames();
        bindViews();
        setupAdapters();
        setupClickListeners();
        setupSeekBars();

        // The frame and photo come from static fields that FrameListActivity must have set before
        // this screen opens.
        frameImage.setImageResource(frameItems.get(FrameListActivity.selectedPosition).getLandscapeId());
        originalBitmap = FrameListActivity.selectedBitmap;
        photoView.setImageBitmap(originalBitmap);
    }

    /**
     * Builds a new dialog on every call and points the dialog fields at its views, so listeners
     * always act on the dialog open at that moment.
     */
    public void textDialog(View view) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        editText = (EditText) dialog.findViewById(R.id.edtext);
        previewText = (AutofitTextView) dialog.findViewById(R.id.afltext);
        changeFont = (ImageView) dialog.findViewById(R.id.ivchangefont);
        textStyleRecycler = (RecyclerView) dialog.findViewById(R.id.rvtext);
        changeText = (ImageView) dialog.findViewById(R.id.ivchangetext);
        changeColorIcon = (ImageView) dialog.findViewById(R.id.ivchangecolor);
        shadowIcon = (ImageView) dialog.findViewById(R.id.ivcircle);
        alignIcon = (ImageView) dialog.findViewById(R.id.ivalign);
        done = (ImageView) dialog.findViewById(R.id.done);
        close = (ImageView) dialog.findViewById(R.id.close);

        // The typeface applies to the input field only; the preview's font changes through
        // applyTextStyle.
        editText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The preview mirrors every change in the input field, and done reads its text
                // from the preview.
                previewText.setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        changeText.setOnClickListener(new View.OnClickListener() {
            @TargetApi(3)
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        changeFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                textStyleRecycler.setVisibility(View.VISIBLE);
                // A new horizontal layout manager is set on each open, before loadFonts fills the
                // list.
                textStyleRecycler.setLayoutManager(new LinearLayoutManager(EditImageActivity.this, LinearLayoutManager.HORIZONTAL, false));
                loadFonts();
            }
        });

        changeColorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                textStyleRecycler.setLayoutManager(new LinearLayoutManager(EditImageActivity.this, LinearLayoutManager.HORIZONTAL, false));
                // Replaces whatever adapter the shared textStyleRecycler held, such as the font
                // list, with the colour swatches.
                ColorAdapter colorAdapter = new ColorAdapter(colorStore, EditImageActivity.this);
                textStyleRecycler.setAdapter(colorAdapter);
                colorAdapter.setOnColorClickListener(new ColorAdapter.OnColorClickListener() {
                    @Override
                    public void onItemClick(View itemView, String colorStr) {
                        applyTextStyle(colorStr, "", "");
                    }
                });
            }
        });

        // The tag holds the shadow state as an Integer: 0 is off and 1 is on. equals(0) compares
        // against the boxed value.
        shadowIcon.setTag(0);
        shadowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shadowIcon.getTag().equals(0)) {
                    shadowIcon.setImageResource(R.drawable.iccirclepressed);
                    shadowIcon.setTag(1);
                    // Radius 1.6 with a white offset of 4 px right and down; a radius of 0 removes
                    // the shadow layer.
                    previewText.setShadowLayer(1.6f, 4, 4, Color.WHITE);
                } else if (shadowIcon.getTag().equals(1)) {
                    shadowIcon.setTag(0);
                    shadowIcon.setImageResource(R.drawable.iccircle);
                    previewText.setShadowLayer(0, 0, 0, Color.WHITE);
                }
            }
        });

        // The tag cycles 1, 2, 3, 1: from 1 a click aligns the text left, from 2 right, and from 3
        // centre, and each step swaps in the matching icon.
        alignIcon.setTag(1);
        alignIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alignIcon.getTag().equals(1)) {
                    previewText.setGravity(Gravity.LEFT);
                    alignIcon.setImageResource(R.drawable.icalignleft);
                    alignIcon.setTag(2);
                } else if (alignIcon.getTag().equals(2)) {
                    previewText.setGravity(Gravity.RIGHT);
                    alignIcon.setImageResource(R.drawable.icalignright);
                    alignIcon.setTag(3);
                } else if (alignIcon.getTag().equals(3)) {
                    previewText.setGravity(Gravity.CENTER);
                    alignIcon.setImageResource(R.drawable.iccentertextalignment);
                    alignIcon.setTag(1);
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Enabled here so that done can read the preview's drawing cache.
        previewText.setDrawingCacheEnabled(true);

        done.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @TargetApi(9)
            @Override
            public void onClick(View view) {
                // An empty preview shows a toast, and the dialog stays open.
                if (!previewText.getText().toString().isEmpty()) {
                    ImageView image = new ImageView(EditImageActivity.this);
                    // The cached preview is shown in an unattached ImageView, which captureView
                    // measures and draws; trimTransparent then crops the result to the visible
                    // text.
                    previewText.buildDrawingCache();
                    Bitmap bitmap = previewText.getDrawingCache();
                    image.setImageBitmap(bitmap);
                    textBitmap = captureView(image);
                    textBitmap = trimTransparent(textBitmap);
                    // Disabled after capture; the next dialog enables it again on its own preview.
                    previewText.setDrawingCacheEnabled(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    setResult(Activity.RESULT_OK);
                    dialog.dismiss();
                    final StickerView textSticker = new StickerView(EditImageActivity.this) {
                        @Override
                        public View getMainView() {
                            return null;
                        }
                    };
                    // The text sticker uses the trimmed bitmap, and from here on it goes through
                    // the same add, select and listener steps as a picture sticker.
                    textSticker.setBitmap(textBitmap);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    stickerLayer.addView(textSticker, params);
                    stickerViews.add(textSticker);
                    textSticker.setInEdit(true);
                    setActiveSticker(textSticker);
                    textSticker.setOperationListener(new StickerView.StickerOperationListener() {
                        @Override
                        public void onDelete() {
                            stickerViews.remove(textSticker);
                            stickerLayer.removeView(textSticker);
                        }

                        @Override
                        public void onEdit(StickerView editedSticker) {
                            activeSticker.setInEdit(false);
                            activeSticker = editedSticker;
                            activeSticker.setInEdit(true);
                        }

                        @Override
                        public void onTop(StickerView topSticker) {
                            int index = stickerViews.indexOf(topSticker);
                            if (index == stickerViews.size() - 1) {
                                return;
                            }
                            // Same reordering as for picture stickers: the sticker moves to the
                            // end of stickerViews unless it is already last.
                            stickerViews.add(stickerViews.remove(index));
                        }
                    });
                } else {
                    Toast.makeText(EditImageActivity.this, "Please Add Text...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
        // Copies the dialog's current attributes and overrides only width and height so that the
        // dialog fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
