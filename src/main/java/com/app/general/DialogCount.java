/*
 * Shows a non-cancellable dialog that counts down once a second and reports the end through the
 * listener's positive callback. show inflates the layout and creates the dialog and Handler, then
 * buildUi binds the views and posts the tick runnable. Each tick decrements the stored time. If
 * the time read before the decrement is above zero, the tick calls buildUi again, which rebinds
 * the views and posts the next tick. Otherwise it dismisses the dialog and sets flagTimeOut.
 * Either button cancels the pending tick and restores the starting time, leaving the dialog open
 * for the caller to close.
 */
package com.app.general;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.app.dialog.PojoDialogCount;
import com.mobile.ussi.R;

public class DialogCount extends PojoDialogCount {

    private AppCompatDialog dialog;
    private View rootView;
    private EditText edtToken;
    private Button positiveBttn, negativeBttn;
    private TextView tvTime;
    private DialogListener dialogListener;
    private Context context;
    private Handler handler;
    private Runnable runnable;
    private int defaultTime;
    boolean flagTimeOut = false;

    public interface DialogListener {
        public void onPositiveClick();
        public void onNegativeClick();
    }

    private void buildUi() {

        if(rootView!=null){

            edtToken = (EditText) rootView.findViewById(R.id.edtToken);
            positiveBttn = (Button) rootView.findViewById(R.id.my_dialog_layout_positive_bttn);
            negativeBttn = (Button) rootView.findViewById(R.id.my_dialog_layout_negative_bttn);
            tvTime = (TextView) rootView.findViewById(R.id.tvTime);

            positiveBttn.setText(getPositiveBttnText());
            negativeBttn.setText(getNegativeBttnText());
            tvTime.setText(getMessage());

            // The positive button is hidden on every rebuild, so only the negative button or the
            // timeout can stop the countdown.
            positiveBttn.setVisibility(View.GONE);

            positiveBttn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks do nothing while no listener is set. With a listener, the pending
                    // tick is removed, so no further tick runs and the countdown stops.
                    if(dialogListener!=null){
                        if(handler!=null) handler.removeCallbacks(runnable);
                        setTime(defaultTime);

                        dialogListener.onPositiveClick();
                    }
                }
            });
            negativeBttn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dialogListener!=null){
                        if(handler!=null) handler.removeCallbacks(runnable);
                        setTime(defaultTime);

                        dialogListener.onNegativeClick();
                    }
                }
            });

            startHandler();
        }
    }

    public DialogCount(Context context, String title, String message, String positiveBttnText, String negativeBttnText, int defaultTime) {
        this.context = context;
        this.defaultTime = defaultTime;
        setTitle(title);
        setMessage(message);
        setPositiveBttnText(positiveBttnText);
        setNegativeBttnText(negativeBttnText);
        setTime(defaultTime);
    }

    /**
     * reset and editText need show to have run first, because the Handler and the EditText are
     * created there.
     */
    public void reset(){
        handler.removeCallbacks(runnable);
    }

    public void setOnDialogListener(DialogListener dialogListener){
        this.dialogListener = dialogListener;
    }

    public void show(){
        rootView = View.inflate(context, R.layout.dialog_count, null);
        dialog = new AppCompatDialog(context);
        handler = new Handler();

        buildUi();

        dialog.setTitle(getTitle());
        dialog.setContentView(rootView);
        dialog.setCancelable(false);
        // setLayout takes pixels, so the dialog is 585 by 500 pixels whatever the screen density.
        dialog.getWindow().setLayout(585, 500);
        dialog.show();
    }

    public void dismissDialog(){
        if(dialog!=null) dialog.dismiss();
    }

    public void editText(String str){
        edtToken.setText(str);
    }

    private void startHandler(){
        runnable = new Runnable() {
            @Override
            public void run() {
                // the timeout check uses the value before the decrement
                int time = getTime();
                // With a starting time of 3 the ticks read 3, 2, 1 and 0, so the timeout fires on
                // the fourth tick, about four seconds after show. The time is then put back to its
                // starting value.
                setTime(time - 1);

                if(time<=0){
                    handler.removeCallbacks(this);
                    setTime(defaultTime);
                    dialog.dismiss();
                    flagTimeOut = true;
                    if(dialogListener!=null){
                        dialogListener.onPositiveClick();
                    }
                }else{
                    buildUi();
                }
            }
        };
        if(handler!=null) handler.postDelayed(runnable, 1000);
    }
}
