/*
 * Backs a list view with scan findings. getView inflates the row layout only when no recycled view
 * is given, caches the title, detail and two button views in a ViewHolder kept as the row's tag,
 * then fills them from the model at that position. Both buttons share this adapter as their click
 * listener and carry the row's model as their own tag. That lets onClick recover which finding was
 * tapped and send it to the callback as an ignore or a resolve.
 */
package com.example.grapgame.antivirus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.grapgame.antivirus.R;
import com.example.grapgame.antivirus.interfaces.IgnoreResolveCallback;
import com.example.grapgame.antivirus.models.ScanResultsForUserModel;

import java.util.List;

public class ScanResultsForUserAdapter extends BaseAdapter implements View.OnClickListener {
    private List<ScanResultsForUserModel> dataList;
    private Context context;
    private IgnoreResolveCallback callback;

    public ScanResultsForUserAdapter(Context context, List<ScanResultsForUserModel> dataList, IgnoreResolveCallback callback) {
        this.context = context;
        this.dataList = dataList;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as the id, so an id only identifies a finding while the list keeps its
        // order.
        return i;
    }

    @Override
    public ScanResultsForUserModel getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only a fresh inflation builds a ViewHolder; a recycled view already carries one in its
        // tag, so the findViewById lookups run once per row view rather than once per bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.li_scan_result_for_user, viewGroup, false);
            view.setTag(new ViewHolder(view));
        }
        ScanResultsForUserModel model = getItem(i);
        ViewHolder holder = (ViewHolder) view.getTag();
        initializeViews(model, holder);
        return view;
    }

    private void initializeViews(ScanResultsForUserModel model, ViewHolder holder) {
        holder.issueTitleTv.setText(model.getTitle());
        holder.issueDetailTv.setText(model.getDescription());
        holder.ignoreBtn.setOnClickListener(this);
        // The tag is reset on every bind because a recycled row's buttons still carry the model of
        // the row they showed before.
        holder.ignoreBtn.setTag(model);
        holder.resolveBtn.setOnClickListener(this);
        holder.resolveBtn.setTag(model);

    }

    @Override
    public void onClick(View view) {
        ScanResultsForUserModel model = (ScanResultsForUserModel) view.getTag();
        // Both buttons share one listener, so the view id is the only thing telling them apart; a
        // click from any other view is dropped.
        if (view.getId() == R.id.ignore_btn) {
            callback.onIgnoreClicked(model);
        } else if (view.getId() == R.id.resolve_btn) {
            callback.onResolveClicked(model);
        }
    }

    protected class ViewHolder {
        private TextView issueTitleTv;
        private TextView issueDetailTv;
        private TextView resolveBtn;
        private TextView ignoreBtn;

        public ViewHolder(View itemView) {
            issueTitleTv = itemView.findViewById(R.id.issue_title_tv);
            issueDetailTv = itemView.findViewById(R.id.issue_detail_tv);
            ignoreBtn = itemView.findViewById(R.id.ignore_btn);
            resolveBtn = itemView.findViewById(R.id.resolve_btn);
        }
    }
}
