/*
 * Builds the content of a custom alert dialog window. AlertParams.apply copies the builder's
 * settings into a controller, creating a ListViewPro and adapter when items or an adapter are
 * given. installContent then inflates the style-selected main layout and fills the title, message
 * or list, buttons, custom view and list in that order. Button clicks travel as Messages through
 * ButtonHandler, which calls the user's listener and then dismisses the dialog. The title and
 * message setters work before and after installContent.
 */
package com.telrilio.common.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrilio.common.R;
import com.telrilio.common.widget.ListViewPro;

import java.lang.ref.WeakReference;

public class DialogController
{
    private CharSequence positiveText;
    /**
     * Template sent, as a copy, when the positive button is clicked; null when no positive
     * listener was given.
     */
    Message positiveMessage;
    private ColorStateList positiveTextColor;
    Button negativeButton;
    private CharSequence negativeText;
    Message negativeMessage;
    private ColorStateList negativeTextColor;
    /**
     * Null unless params set it; setupButtons then falls back to the style's line color, and
     * setupListView later unboxes this value for the list divider.
     */
    private Integer dividerColor;
    private View customView;
    private int customPaddingLeft;
    private int customPaddingTop;
    private int customPaddingRight;
    private int customPaddingBottom;
    private TextView titleView;
    private CharSequence title;
    private ScrollView scrollView;
    private TextView messageView;
    private CharSequence message;
    private Integer messageGravity;
    private ListViewPro listView;
    private ListAdapter adapter;
    Button positiveButton;
    /**
     * When true, setupCustomView applies the four customPadding values to the custom frame;
     * otherwise the frame keeps its layout padding.
     */
    private boolean customPaddingSet = false;
    /**
     * Position to check and scroll to in a list dialog; -1 means none.
     */
    private int checkedItem = -1;
    private View.OnClickListener buttonClickListener = new ButtonClickListener(this);
    private final Context context;
    final DialogInterface dialogInterface;
    private final Window window;
    Handler buttonHandler;
    private int mainLayout;
    private int listLayout;
    private int listItemLayout;
    private int singleChoiceItemLayout;
    private int multiChoiceItemLayout;
    private boolean fromBottom;
    /**
     * Fraction of screen width for the dialog, 0.8 unless the style or params override it; only
     * stored and exposed here.
     */
    private float widthProportion;
    
    public DialogController(final Context context, final DialogInterface dialogInterface, final Window window) {
        this.context = context;
        this.dialogInterface = dialogInterface;
        this.window = window;
        this.buttonHandler = new ButtonHandler(dialogInterface);
        // Layouts and flags come from the theme's dialogStyle attribute, each with a built-in
        // fallback; the TypedArray is recycled once read.
        final TypedArray array = context.obtainStyledAttributes(null, R.styleable.BaseDialog, R.attr.dialogStyle, 0);
        this.mainLayout = array.getResourceId(R.styleable.BaseDialog_dialogMainLayout, R.layout.dialog);
        this.listLayout = array.getResourceId(R.styleable.BaseDialog_dialogListLayout, R.layout.dialog_select);
        this.listItemLayout = array.getResourceId(R.styleable.BaseDialog_dialogListItem, R.layout.dialog_select_item);
        this.singleChoiceItemLayout = array.getResourceId(R.styleable.BaseDialog_dialogSingleChoiceItem, R.layout.dialog_select_singlechoice);
        this.multiChoiceItemLayout = array.getResourceId(R.styleable.BaseDialog_dialogMultiChoiceItem, R.layout.dialog_select_multichoice);
        this.fromBottom = array.getBoolean(R.styleable.BaseDialog_fromBottom, false);
        this.widthProportion = array.getFloat(R.styleable.BaseDialog_widthProportion, 0.8F);
        array.recycle();
    }
    
    /**
     * Binds both buttons and shows only those with non-empty text, recording them in a two-bit
     * mask that then picks backgrounds and divider lines.
     */
    private void setupButtons(final View buttonPanel) {
        final View middleLine = this.window.findViewById(R.id.button_middle_line);
        final View topLine = this.window.findViewById(R.id.button_top_line);
        this.positiveButton = (Button) this.window.findViewById(R.id.positive);
        this.positiveButton.setOnClickListener(this.buttonClickListener);
        // Bit 1: positive button shown, bit 2: negative button shown
        int whichButtons;
        if (TextUtils.isEmpty(this.positiveText)) {
            this.positiveButton.setVisibility(8);
            whichButtons = 0;
        }
        else {
            this.positiveButton.setText(this.positiveText);
            if (this.positiveTextColor != null) {
                this.positiveButton.setTextColor(this.positiveTextColor);
            }
            this.positiveButton.setVisibility(0);
            whichButtons = 1;
        }
        this.negativeButton = (Button) this.window.findViewById(R.id.negative);
        this.negativeButton.setOnClickListener(this.buttonClickListener);
        if (TextUtils.isEmpty(this.negativeText)) {
            this.negativeButton.setVisibility(8);
        }
        else {
            this.negativeButton.setText(this.negativeText);
            if (this.negativeTextColor != null) {
                this.negativeButton.setTextColor(this.negativeTextColor);
            }
            this.negativeButton.setVisibility(0);
            whichButtons |= 2;
        }
        final TypedArray array = this.context.obtainStyledAttributes(null, R.styleable.BaseDialogButtons, R.attr.dialogButtonStyle, 0);
        final int leftBackground = array.getResourceId(R.styleable.BaseDialogButtons_leftBackground, 0);
        final int rightBackground = array.getResourceId(R.styleable.BaseDialogButtons_rightBackground, 0);
        final int wholeBackground = array.getResourceId(R.styleable.BaseDialogButtons_wholeBackground, 0);
        final int lineColor = array.getColor(R.styleable.BaseDialogButtons_lineColor, this.getDefaultLineColor());
        array.recycle();
        // Mask 3 (both shown) uses split backgrounds with the negative button on the left. Mask 2
        // or 1 gives the single visible button the whole background. Mask 0 sets no background.
        if (whichButtons == 3) {
            this.positiveButton.setBackgroundResource(rightBackground);
            this.negativeButton.setBackgroundResource(leftBackground);
        }
        else if (whichButtons == 2) {
            this.negativeButton.setBackgroundResource(wholeBackground);
        }
        else if (whichButtons == 1) {
            this.positiveButton.setBackgroundResource(wholeBackground);
        }
        // An explicit divider color wins. Otherwise the style's lineColor, itself defaulting to
        // R.color.line, is stored in the field so setupListView can reuse it.
        if (this.dividerColor == null) {
            this.dividerColor = lineColor;
        }
        if (topLine != null) {
            topLine.setBackgroundColor(this.dividerColor);
            // The top line appears whenever any button does, the middle line only between two; for
            // example, positive text alone gives mask 1, with the top line visible and the middle
            // line gone.
            topLine.setVisibility(whichButtons == 0 ? 8 : 0);
        }
        if (middleLine != null) {
            middleLine.setBackgroundColor(this.dividerColor);
            middleLine.setVisibility(whichButtons == 3 ? 0 : 8);
        }
        // With no button text at all, the whole button panel is removed from layout.
        buttonPanel.setVisibility(whichButtons != 0 ? 0 : 8);
    }
    
    private int getDefaultLineColor() {
        return this.context.getResources().getColor(R.color.line);
    }
    
    private int getLineHeight() {
        return this.context.getResources().getDimensionPixelSize(R.dimen.default_line_height);
    }
    
    /**
     * Adds the custom view to the custom frame at full size, or hides the custom panel when none
     * was set.
     */
    private void setupCustomView() {
        if (this.customView != null) {
            final FrameLayout customPanel = (FrameLayout) this.window.findViewById(R.id.customPanel);
            final FrameLayout custom = (FrameLayout) this.window.findViewById(R.id.custom);
            custom.addView(this.customView, new ViewGroup.LayoutParams(-1, -1));
            if (this.customPaddingSet) {
                custom.setPadding(this.customPaddingLeft, this.customPaddingTop, this.customPaddingRight, this.customPaddingBottom);
            }
            // With a list also present, the custom panel's weight drops to 0 so it no longer takes
            // a share of spare height.
            if (this.listView != null) {
                ((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0.0F;
            }
        }
        else {
            this.window.findViewById(R.id.customPanel).setVisibility(8);
        }
    }
    
    /**
     * Order matters: the title comes first because its result decides message padding and the
     * list's top line, and buttons come before the list because setupButtons fills dividerColor,
     * which setupListView unboxes.
     */
    private void setupView() {
        if (this.fromBottom) {
            // A dialog anchored to the bottom drops the parent panel's padding.
            this.window.findViewById(R.id.parentPanel).setPadding(0, 0, 0, 0);
        }
        final boolean hasTitle = this.setupTitle((LinearLayout) this.window.findViewById(R.id.topPanel));
        this.setupContent((LinearLayout) this.window.findViewById(R.id.contentPanel), hasTitle);
        this.setupButtons(this.window.findViewById(R.id.buttonPanel));
        this.setupCustomView();
        this.setupListView(hasTitle);
    }
    
    /**
     * Reads every setting once, so it must run after AlertParams.apply; requestFeature asks for no
     * title bar and, as Android requires, comes before setContentView.
     */
    void installContent() {
        this.window.requestFeature(1);
        // Let the soft keyboard show only when the custom view can take text input
        if (this.customView == null || !canTextInput(this.customView)) {
            this.window.setFlags(131072, 131072);
        }
        this.window.setContentView(this.mainLayout);
        this.setupView();
    }
    
    /**
     * Attaches the adapter after setupContent has placed the list. The list's top line shows only
     * below a title, and a preset checked position is both checked and scrolled to.
     */
    private void setupListView(final boolean hasTitle) {
        final ListView listView = this.listView;
        if (listView != null && this.adapter != null) {
            listView.setAdapter(this.adapter);
            this.listView.setTopLineVisibility(hasTitle ? 0 : 8);
            this.listView.setDivider(new ColorDrawable(this.dividerColor.intValue()));
            this.listView.setDividerHeight(this.getLineHeight());
            if (this.checkedItem > -1) {
                this.listView.setItemChecked(this.checkedItem, true);
                this.listView.setSelection(this.checkedItem);
            }
        }
    }
    
    /**
     * Hides the top panel and returns false for a null or empty title. A titled dialog without a
     * list gets dp_8 padding above the title.
     */
    private boolean setupTitle(final LinearLayout topPanel) {
        if (TextUtils.isEmpty(this.title)) {
            topPanel.setVisibility(8);
            return false;
        }
        this.titleView = (TextView) this.window.findViewById(R.id.alertTitle);
        this.titleView.setText(this.title);
        if (this.listView == null) {
            final int paddingTop = this.context.getResources().getDimensionPixelSize(R.dimen.dp_8);
            this.titleView.setPadding(0, paddingTop, 0, 0);
        }
        return true;
    }
    
    /**
     * A message takes priority: it is shown in the scroll view and the method returns. Otherwise
     * the message view is removed and any list replaces the scroll view in the content panel. With
     * neither, the content panel is hidden.
     */
    private void setupContent(final LinearLayout contentPanel, final boolean hasTitle) {
        this.scrollView = (ScrollView) this.window.findViewById(R.id.scrollView);
        this.scrollView.setFocusable(false);
        this.messageView = (TextView) this.window.findViewById(R.id.message);
        if (this.message != null && this.messageView != null) {
            this.messageView.setText(this.message);
            if (this.messageGravity != null) {
                this.messageView.setGravity(this.messageGravity);
            }
            if (!hasTitle) {
                // Without a title the message gets extra top padding
                final int paddingTop = (int) (Math.max(this.messageView.getPaddingStart(), this.messageView.getPaddingEnd()) * 0.8F);
                this.messageView.setPadding(this.messageView.getPaddingStart(), paddingTop, this.messageView.getPaddingEnd(), this.messageView.getPaddingBottom());
            }
            return;
        }
        if (this.messageView != null) {
            this.messageView.setVisibility(8);
            this.scrollView.removeView(this.messageView);
        }
        if (this.listView != null) {
            if (this.adapter != null && this.adapter.getCount() == 1) {
                this.listView.setDividerHeight(0);
            }
            contentPanel.removeView(this.scrollView);
            contentPanel.addView(this.listView, new LinearLayout.LayoutParams(-1, -1));
        }
        else {
            contentPanel.setVisibility(8);
        }
    }
    
    /**
     * Keeps the title for setupTitle and also pushes it to the title view once that view has been
     * found.
     */
    public void setTitle(final CharSequence title) {
        this.title = title;
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }
    
    private void setMessageGravity(final Integer messageGravity) {
        this.messageGravity = messageGravity;
        if (this.messageView != null) {
            this.messageView.setGravity(this.messageGravity);
        }
    }
    
    private void setPositiveTextColor(final ColorStateList positiveTextColor) {
        this.positiveTextColor = positiveTextColor;
        if (this.positiveButton != null && this.positiveTextColor != null) {
            this.positiveButton.setTextColor(this.positiveTextColor);
        }
    }
    
    /**
     * Forwards the key to the message scroll view so keys can scroll a long message; returns false
     * while no scroll view has been found.
     */
    boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return this.scrollView != null && this.scrollView.executeKeyEvent(event);
    }
    
    /**
     * Depth-first search that returns true as soon as the view or any descendant reports itself a
     * text editor; children are visited from last to first.
     */
    private static boolean canTextInput(final View view) {
        if (view.onCheckIsTextEditor()) {
            return true;
        }
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        final ViewGroup group = (ViewGroup) view;
        int childCount = group.getChildCount();
        while (childCount > 0) {
            childCount--;
            if (canTextInput(group.getChildAt(childCount))) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * A null value keeps the style's fromBottom setting.
     */
    private void setFromBottomIfSet(final Boolean fromBottom) {
        if (fromBottom != null) {
            this.fromBottom = fromBottom;
        }
    }
    
    /**
     * A null value keeps the style's or default 0.8 proportion.
     */
    void setWidthProportion(final Float widthProportion) {
        if (widthProportion != null) {
            this.widthProportion = widthProportion;
        }
    }
    
    float getWidthProportion() {
        return this.widthProportion;
    }
    
    boolean isFromBottom() {
        return this.fromBottom;
    }
    
    /**
     * Keeps the message for setupContent and updates the message view once it exists.
     */
    public void setMessage(final CharSequence message) {
        this.message = message;
        if (this.messageView != null) {
            this.messageView.setText(message);
        }
    }
    
    /**
     * Clears the padding flag, so a view set this way keeps the custom frame's layout padding.
     */
    public void setCustomView(final View customView) {
        this.customView = customView;
        this.customPaddingSet = false;
    }
    
    private void setCustomViewWithPadding(final View customView, final int left, final int top, final int right, final int bottom) {
        this.customView = customView;
        this.customPaddingSet = true;
        this.customPaddingLeft = left;
        this.customPaddingTop = top;
        this.customPaddingRight = right;
        this.customPaddingBottom = bottom;
    }
    
    public void setFromBottom(final boolean fromBottom) {
        this.fromBottom = fromBottom;
    }
    
    /**
     * whichButton -1 is the positive button and -2 the negative, the same codes ButtonHandler
     * dispatches; the listener travels in the message's obj. A null listener leaves no message, so
     * a click only dismisses. Any other code throws.
     */
    private void setButton(final int whichButton, final CharSequence text, final DialogInterface.OnClickListener listener) {
        Message message = null;
        if (listener != null) {
            message = this.buttonHandler.obtainMessage(whichButton, listener);
        }
        if (whichButton == -2) {
            this.negativeText = text;
            this.negativeMessage = message;
        }
        else if (whichButton == -1) {
            this.positiveText = text;
            this.positiveMessage = message;
        }
        else {
            throw new IllegalArgumentException("Button does not exist");
        }
    }
    
    private void setNegativeTextColor(final ColorStateList negativeTextColor) {
        this.negativeTextColor = negativeTextColor;
        if (this.negativeButton != null && this.negativeTextColor != null) {
            this.negativeButton.setTextColor(this.negativeTextColor);
        }
    }
    
    private void setDividerColor(final Integer dividerColor) {
        this.dividerColor = dividerColor;
    }
    
    /**
     * Same forwarding as onKeyUp, for key presses.
     */
    boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return this.scrollView != null && this.scrollView.executeKeyEvent(event);
    }
    
    /**
     * Created in the controller's constructor, so it runs on that thread's looper. Codes -1 and -2
     * call the listener in obj with the weakly held dialog and the button code; code 1 dismisses
     * the dialog carried in obj.
     */
    private static final class ButtonHandler extends Handler
    {
        private WeakReference<DialogInterface> dialogReference;
        
        @Override
        public void handleMessage(final Message message) {
            switch (message.what) {
                case -1:
                case -2: {
                    ((DialogInterface.OnClickListener)message.obj).onClick(this.dialogReference.get(), message.what);
                    break;
                }
                case 1: {
                    ((DialogInterface)message.obj).dismiss();
                    break;
                }
            }
        }
        
        private ButtonHandler(final DialogInterface dialogInterface) {
            this.dialogReference = new WeakReference<>(dialogInterface);
        }
    }
    
    /**
     * Collects builder settings. apply copies them into a controller, while the list listeners
     * keep reading checkedItems and listeners from this object after the dialog is built.
     */
    public static class AlertParams
    {
        public final Context context;
        final LayoutInflater inflater;
        Float widthProportion;
        boolean cancelable;
        Boolean fromBottom;
        CharSequence title;
        CharSequence message;
        Integer messageGravity;
        DialogInterface.OnClickListener positiveListener;
        CharSequence positiveText;
        ColorStateList positiveTextColor;
        DialogInterface.OnClickListener negativeListener;
        CharSequence negativeText;
        ColorStateList negativeTextColor;
        Integer dividerColor;
        View customView;
        boolean customPadding;
        CharSequence[] items;
        ListAdapter adapter;
        DialogInterface.OnClickListener itemClickListener;
        boolean[] checkedItems;
        boolean isSingleChoice;
        boolean isMultiChoice;
        DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        int checkedItem;
        AdapterView.OnItemSelectedListener itemSelectedListener;
        DialogInterface.OnCancelListener onCancelListener;
        DialogInterface.OnDismissListener onDismissListener;
        DialogInterface.OnKeyListener onKeyListener;
        
        /**
         * Defaults: cancelable, no checked item and no custom padding; the inflater comes from the
         * context's layout inflater service.
         */
        AlertParams(final Context context) {
            this.customPadding = false;
            this.checkedItem = -1;
            this.context = context;
            this.cancelable = true;
            this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        }
        
        /**
         * Multi-choice always wraps items in a CheckedArrayAdapter and ignores any adapter.
         * Otherwise a supplied adapter wins over items, which get a plain ArrayAdapter on the
         * single-choice or plain item layout.
         */
        private void createListView(final DialogController controller) {
            ListAdapter adapter = null;
            final ListViewPro listViewPro = (ListViewPro)this.inflater.inflate(controller.listLayout, null);
            if (this.isMultiChoice) {
                adapter = new CheckedArrayAdapter(this, this.context, controller.multiChoiceItemLayout, 16908308, this.items, listViewPro);
            }
            else {
                int n;
                if (this.isSingleChoice) {
                    n = controller.singleChoiceItemLayout;
                }
                else {
                    n = controller.listItemLayout;
                }
                if ((adapter = this.adapter) == null) {
                    adapter = new ArrayAdapter<CharSequence>(this.context, n, 16908308, this.items);
                }
            }
            controller.adapter = adapter;
            controller.checkedItem = this.checkedItem;
            // An item click listener takes precedence; the multi-choice listener is attached only
            // when there is none.
            if (this.itemClickListener != null) {
                listViewPro.setOnItemClickListener(new ItemClickListener(this, controller));
            }
            else if (this.multiChoiceListener != null) {
                listViewPro.setOnItemClickListener(new ItemCheckListener(this, listViewPro, controller));
            }
            if (this.itemSelectedListener != null) {
                listViewPro.setOnItemSelectedListener(this.itemSelectedListener);
            }
            // Single choice wins if both flags are set; with neither, the list keeps its default
            // choice mode.
            if (this.isSingleChoice) {
                listViewPro.setChoiceMode(1);
            }
            else if (this.isMultiChoice) {
                listViewPro.setChoiceMode(2);
            }
            controller.listView = listViewPro;
        }
        
        /**
         * Null fromBottom and widthProportion leave the style values in place, and a list is built
         * only when items or an adapter is present.
         */
        void apply(final DialogController controller) {
            controller.setFromBottomIfSet(this.fromBottom);
            controller.setWidthProportion(this.widthProportion);
            controller.setTitle(this.title);
            controller.setMessage(this.message);
            controller.setMessageGravity(this.messageGravity);
            controller.setPositiveTextColor(this.positiveTextColor);
            controller.setButton(-1, this.positiveText, this.positiveListener);
            controller.setNegativeTextColor(this.negativeTextColor);
            controller.setButton(-2, this.negativeText, this.negativeListener);
            controller.setDividerColor(this.dividerColor);
            if (this.items != null || this.adapter != null) {
                this.createListView(controller);
            }
            if (this.customView != null) {
                // customPadding true forces zero padding on the custom frame; false keeps the
                // frame's layout padding.
                if (this.customPadding) {
                    controller.setCustomViewWithPadding(this.customView, 0, 0, 0, 0);
                }
                else {
                    controller.setCustomView(this.customView);
                }
            }
        }
    }
}
