// Stand-in for material-dialogs' MaterialDialog (0.8.x-style Builder API): only the members this app calls.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A framework {@link android.app.AlertDialog} filled from the Builder, so the framework shows it
 * and Robolectric's ShadowAlertDialog sees it. A button press runs its callback and then closes
 * the dialog.
 */
public class MaterialDialog extends android.app.AlertDialog {
    private final Builder builder;
    private ListView listView;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;

        if (builder.title != null) {
            setTitle(colored(builder.title, builder.titleColor));
        }
        setCancelable(builder.cancelable);

        View body = null;
        if (builder.progress) {
            body = progressView();
        } else if (builder.customViewRes != 0) {
            View custom = LayoutInflater.from(builder.context).inflate(builder.customViewRes, null);
            if (builder.wrapInScroll) {
                ScrollView scroll = new ScrollView(builder.context);
                scroll.addView(custom);
                custom = scroll;
            }
            body = custom;
        } else if (builder.items != null || builder.adapter != null) {
            if (builder.content != null) {
                setMessage(builder.content);
            }
            body = listView();
        } else if (builder.content != null) {
            setMessage(builder.content);
        }
        if (body != null) {
            setView(body);
        }

        if (builder.positiveText != null) {
            setButton(DialogInterface.BUTTON_POSITIVE, builder.positiveText, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.onPositiveCallback != null) {
                        builder.onPositiveCallback.onClick(MaterialDialog.this, DialogAction.POSITIVE);
                    }
                    if (builder.listCallbackSingleChoice != null) {
                        sendSingleChoiceCallback();
                    }
                }
            });
        }
        if (builder.negativeText != null) {
            setButton(DialogInterface.BUTTON_NEGATIVE, builder.negativeText, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.onNegativeCallback != null) {
                        builder.onNegativeCallback.onClick(MaterialDialog.this, DialogAction.NEGATIVE);
                    }
                }
            });
        }
    }

    private static CharSequence colored(CharSequence text, Integer color) {
        if (color == null) {
            return text;
        }
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    private View progressView() {
        Context context = builder.context;
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(pad, pad, pad, pad);
        ProgressBar bar;
        if (builder.indeterminate) {
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            bar = new ProgressBar(context);
            bar.setIndeterminate(true);
            if (builder.widgetColor != null) {
                bar.setIndeterminateTintList(ColorStateList.valueOf(builder.widgetColor));
            }
        } else {
            layout.setOrientation(LinearLayout.VERTICAL);
            bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(builder.progressMax);
            if (builder.widgetColor != null) {
                bar.setProgressTintList(ColorStateList.valueOf(builder.widgetColor));
            }
        }
        layout.addView(bar);
        if (builder.content != null) {
            TextView text = new TextView(context);
            text.setText(builder.content);
            text.setPadding(builder.indeterminate ? pad : 0, builder.indeterminate ? 0 : pad / 2, 0, 0);
            layout.addView(text);
        }
        return layout;
    }

    private View listView() {
        Context context = builder.context;
        listView = new ListView(context);
        if (builder.items != null) {
            if (builder.listCallbackSingleChoice != null) {
                listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, builder.items));
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (builder.selectedIndex >= 0 && builder.selectedIndex < builder.items.length) {
                    listView.setItemChecked(builder.selectedIndex, true);
                }
            } else {
                listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, builder.items));
            }
        } else {
            listView.setAdapter(builder.adapter);
        }
        if (builder.listCallback != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object item = parent.getItemAtPosition(position);
                    builder.listCallback.onSelection(MaterialDialog.this, view, position,
                            item instanceof CharSequence ? (CharSequence) item : null);
                    dismiss();
                }
            });
        }
        return listView;
    }

    /**
     * Hands the checked row (or -1 and null when none is checked) to the single-choice callback.
     */
    private void sendSingleChoiceCallback() {
        int position = listView.getCheckedItemPosition();
        View itemView = null;
        CharSequence text = null;
        if (position != ListView.INVALID_POSITION) {
            itemView = listView.getChildAt(position - listView.getFirstVisiblePosition());
            text = builder.items[position];
        } else {
            position = -1;
        }
        builder.listCallbackSingleChoice.onSelection(this, itemView, position, text);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Button positive = getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null && builder.positiveColor != null) {
            positive.setTextColor(builder.positiveColor);
        }
        Button negative = getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negative != null && builder.negativeColor != null) {
            negative.setTextColor(builder.negativeColor);
        }
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected Integer titleColor;
        protected Integer widgetColor;
        protected Integer positiveColor;
        protected Integer negativeColor;
        protected boolean cancelable = true;
        protected boolean progress;
        protected boolean indeterminate;
        protected int progressMax;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected SingleButtonCallback onPositiveCallback;
        protected SingleButtonCallback onNegativeCallback;
        protected CharSequence[] items;
        protected int selectedIndex = -1;
        protected ListCallbackSingleChoice listCallbackSingleChoice;
        protected ListAdapter adapter;
        protected ListCallback listCallback;
        protected int customViewRes;
        protected boolean wrapInScroll;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        /**
         * Color of the progress bar.
         */
        public Builder widgetColor(int color) {
            this.widgetColor = color;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        /**
         * false: neither the back key nor a tap outside closes the dialog.
         */
        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Shows a spinning progress beside the content, or (not indeterminate) a horizontal bar
         * with the given maximum above it.
         */
        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            this.indeterminate = indeterminate;
            this.progressMax = max;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        /**
         * selectedIndex is the row checked at first, -1 for none. The callback gets the checked
         * row when the positive button is pressed.
         */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.listCallbackSingleChoice = callback;
            return this;
        }

        /**
         * Rows come from the adapter; a tap on a row runs the callback and closes the dialog.
         */
        public Builder adapter(ListAdapter adapter, ListCallback callback) {
            this.adapter = adapter;
            this.listCallback = callback;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapInScroll = wrapInScrollView;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        /**
         * The return value is not used here.
         */
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }
}
