/*
 * Shows a list of game mod entries in a RecyclerView and turns each row's buttons into callbacks
 * on an optional listener. Binding fills a row's time, mod name and game name from its bean. Each
 * button routes through a handle method that forwards the bean to the listener only when one is
 * set.
 */
package com.calnelor.cloudgame.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.calnelor.cloudgame.bean.GameModBean;
import com.calnelor.cloudgame.gameplay.R$id;
import com.calnelor.cloudgame.gameplay.R$layout;

import java.util.List;

public class GameModAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The adapter indexes this list directly by position, so changes to it need a matching notify
     * call before the next bind.
     */
    public List<GameModBean> dataList;
    public Context context;
    public int selectedPosition = -1;

    public GameModAdapter(Context context, List<GameModBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root is not attached here because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R$layout.item_game_mod, parent, false);
        return new BaseViewHolder(view);
    }

    /**
     * The listener is read into a local once, so the null check and the call use the same
     * reference; with no listener the click is ignored.
     */
    public final void handleFolderClick(GameModBean bean, View view) {
        OnModActionListener listener = this.listener;
        if (listener != null) {
            listener.onFolderClick(bean);
        }
    }

    public final void handleInstructionClick(GameModBean bean, View view) {
        OnModActionListener listener = this.listener;
        if (listener != null) {
            listener.onInstructionClick(bean);
        }
    }

    public final void handleDeleteClick(GameModBean bean, View view) {
        OnModActionListener listener = this.listener;
        if (listener != null) {
            listener.onDeleteClick(bean);
        }
    }

    public final void handleCopyLinkClick(GameModBean bean, View view) {
        OnModActionListener listener = this.listener;
        if (listener != null) {
            listener.onCopyLinkClick(bean);
        }
    }

    public final void handleDownloadClick(GameModBean bean, View view) {
        OnModActionListener listener = this.listener;
        if (listener != null) {
            listener.onDownloadClick(bean);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        TextView tvTime = (TextView) holder.a(R$id.tv_time);
        TextView tvModName = (TextView) holder.a(R$id.tv_mod_name);
        TextView tvGameName = (TextView) holder.a(R$id.tv_game_name);
        TextView tvCopyDownload = (TextView) holder.a(R$id.tv_copy_download);
        TextView tvFolder = (TextView) holder.a(R$id.tv_folder);
        TextView tvInstruction = (TextView) holder.a(R$id.tv_instruction);
        TextView tvDelete = (TextView) holder.a(R$id.tv_delete);

        // Click lambdas capture this bean and are reset on every bind, so a recycled row always
        // reports its current item.
        GameModBean bean = dataList.get(position);

        // The update time is treated as seconds; multiplying by 1000L in long arithmetic avoids
        // int overflow, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms.
        tvTime.setText(TimeUtils.millis2String(bean.getUpdate_time()*1000L));
        tvModName.setText(bean.getGame_mod_name());
        tvGameName.setText(bean.getGame_name());

        // Directory button
        tvFolder.setOnClickListener(v -> handleFolderClick(bean, v));

        // Instruction button
        tvInstruction.setOnClickListener(v -> handleInstructionClick(bean, v));
        // Delete button
        tvDelete.setOnClickListener(v -> handleDeleteClick(bean, v));

        // Copy link or download file button
        if (bean.getUpload_type()==1){
            // Only upload type 1 gets the copy-link action; every other value, including 0, falls
            // to the download branch.
            tvCopyDownload.setText("复制链接");
            tvCopyDownload.setOnClickListener(v -> handleCopyLinkClick(bean, v));
        }else {
            tvCopyDownload.setText("下载文件");
            tvCopyDownload.setOnClickListener(v -> handleDownloadClick(bean, v));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }



    /**
     * This is null until setListener is called, so earlier clicks do nothing.
     */
    public OnModActionListener listener;

    public void setListener(OnModActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the bean of the row whose button was tapped.
     */
    public interface OnModActionListener {
        void onFolderClick(GameModBean mod);
        void onInstructionClick(GameModBean mod);
        void onDeleteClick(GameModBean mod);
        void onCopyLinkClick(GameModBean mod);
        void onDownloadClick(GameModBean mod);
    }
}
