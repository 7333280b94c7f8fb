/*
 * Shows entries read from a local database table in a searchable list dialog and hands the tapped
 * entry to an OnContentSelected listener before closing. setOption supplies the table query and
 * title; show starts a FetchCombo task when an option is set, or shows the empty-state panel when
 * none is. FetchCombo builds arraylist and adapter_lv in the background, and onPostExecute
 * attaches the adapter, wires the search box to its filter, or shows the empty panel when nothing
 * came back. onItemClick reads the same arraylist, so selection works only after a load.
 */
package com.app.general;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.form.ComboSpinner;
import com.app.form.ListViewAdapter;
import com.app.sys.GlobalUtility;
import com.db.crud.CRUDGroup;
import com.db.helper.DBComboOption;
import com.db.helper.GroupInfo;
import com.mobile.ussi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContentBrowserDialog extends Dialog implements AdapterView.OnItemClickListener {

    private OnContentSelected onContentSelected;
    private Context context;
    private DBComboOption option = null;
    private ArrayList<ComboSpinner> arraylist;
    private ListViewAdapter adapter_lv = null;
    private TextView tvTitle;
    private EditText editsearch;
    private ListView listview;
    private LinearLayout liprogress,liNoContent;

    public ContentBrowserDialog(Context context) {
        super(context);
        this.context = context;

        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.listview_main, null, false);
        setContentView(v);
        setCancelable(true);

        tvTitle = (TextView)findViewById(R.id.tvBrowseTitle);
        listview = (ListView)findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        // The list stays hidden until a load returns at least one entry.
        listview.setVisibility(View.GONE);

        editsearch = (EditText)findViewById(R.id.search);
        liprogress = (LinearLayout)findViewById(R.id.liProgress);
        liNoContent = (LinearLayout)findViewById(R.id.liError);
        LinearLayout lititle = (LinearLayout) findViewById(R.id.liTitle);
        lititle.setVisibility(View.VISIBLE);
    }

    /**
     * Must be called before show for anything to load; it also sets the dialog title from the
     * option.
     */
    public void setOption(DBComboOption option){
        this.option = option;
        tvTitle.setText(option.getTitle());
    }

    public void setOnContentSelected(OnContentSelected onContentSelected) {
        this.onContentSelected = onContentSelected;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ComboSpinner cs = arraylist.get(position);
        // The listener has to be set beforehand, since it is called without a null check.
        onContentSelected.onSelected(cs);
        ContentBrowserDialog.this.dismiss();
    }

    @Override
    public void show() {

        if(option == null){
            liNoContent.setVisibility(View.VISIBLE);
        }else{
            FetchCombo fetchCombo = new FetchCombo(context);
            fetchCombo.execute(option);
        }

        // The task is started before the dialog appears; its onPreExecute already shows the
        // progress panel.
        super.show();
    }

    // loads the combo entries from the local database off the UI thread
    private class FetchCombo extends AsyncTask<DBComboOption, Void, Integer> {

        private Context context;

        public FetchCombo(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(DBComboOption... params) {

            // Only the first option passed to execute is used.
            DBComboOption option = params[0];
            CRUDGroup dbgroupInfo = new CRUDGroup(context);
            // arraylist and adapter_lv are fields of the dialog, so results are written straight
            // into shared state that the UI thread reads in onPostExecute and onItemClick.
            arraylist = new ArrayList<ComboSpinner>();
            List<GroupInfo> grouplist = dbgroupInfo.getAllGroupInfo(option.getTableName(),option.getContent(),option.getSelection(),option.getSelectionArguments());
            dbgroupInfo.close();
            arraylist = GlobalUtility.cbarr(arraylist,dbgroupInfo,grouplist);
            adapter_lv = new ListViewAdapter(context,arraylist);

            // 1 means at least one entry was found and 0 means none, choosing between the list and
            // the empty panel.
            int res = 0;
            if(!arraylist.isEmpty())
                res = 1;
            return res;
        }

        @Override
        protected void onPreExecute() {
            liprogress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Integer res) {

            liprogress.setVisibility(View.GONE);
            if(res == 1){

                listview.setVisibility(View.VISIBLE);
                listview.setAdapter(adapter_lv);
                // The search listener is added only after a successful load, so typing before data
                // arrives has no effect.
                editsearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                        // The query is lowercased with the default locale before filtering; "ABC"
                        // becomes "abc".
                        String text = editsearch.getText().toString().toLowerCase(Locale.getDefault());
                        adapter_lv.filter(text,0);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                    @Override
                    public void afterTextChanged(Editable s) { }
                });
            }else{
                // Reached both when the query returns no rows and as the only panel when no option
                // was given.
                liNoContent.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Implemented by callers to receive the chosen entry; the dialog dismisses itself right after
     * calling onSelected.
     */
    public interface OnContentSelected {
        public void onSelected(ComboSpinner cs);
    }

}
