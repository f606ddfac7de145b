/*
 * Feeds a RecyclerView with album folders. setFolders replaces the adapter's own copy of the list
 * and the mode, and each bind reads that copy to show the cover path, name and count for the
 * current mode. The click handler reads the listener field only when tapped, so a listener set
 * after binding is still reached.
 */
package app.albums.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader2;

import tv.yixia.bobo.moments.pub.R;
import tv.yixia.bobo.moments.pub.data.albums.Folder;

/**
 * The folder drawer of the album picker: each folder's cover, name and count (of videos in video
 * mode, else of images). A tap hands the folder to the listener.
 */
public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderHolder> {

    public interface OnFolderSelectedListener {
        void onFolderSelected(Folder folder);
    }

    public final Context context;
    /**
     * The adapter owns this list and setFolders copies into it, so later changes to the caller's
     * list are not shown until the next setFolders.
     */
    public final List<Folder> folders = new ArrayList<>();
    public boolean videoMode;
    public OnFolderSelectedListener listener;

    public FolderListAdapter(Context context) {
        this.context = context;
    }

    public void setOnFolderSelectedListener(OnFolderSelectedListener listener) {
        this.listener = listener;
    }

    /** @param videoMode whether the folders are listed for their videos */
    public void setFolders(boolean videoMode, List<Folder> list) {
        this.videoMode = videoMode;
        // Clearing before the copy means a null list leaves the drawer empty instead of keeping
        // the old folders.
        folders.clear();
        if (list != null) {
            folders.addAll(list);
        }
        // The whole list is refreshed because both the entries and the mode may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_albums_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        final Folder folder = folders.get(position);
        String cover;
        int count;
        if (videoMode) {
            // A folder with no cover of the current kind gives a null path, and the placeholder
            // resource is passed to the loader along with it.
            cover = folder.getCoverVideo() == null ? null : folder.getCoverVideo().getPath();
            count = folder.getVideos().size();
        } else {
            cover = folder.getCoverImage() == null ? null : folder.getCoverImage().getPath();
            count = folder.getImages().size();
        }
        holder.nameView.setText(folder.getName());
        holder.countView.setText(String.valueOf(count));
        ImageLoader2.getInstance().load(context, holder.coverView, cover, R.drawable.albums_item_placeholder_color_dmodel);
        // The folder is captured for each bind, so a tap reports the folder the row was last bound
        // to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFolderSelected(folder);
                }
            }
        });
    }

    public static class FolderHolder extends RecyclerView.ViewHolder {
        public final ImageView coverView;
        public final TextView nameView;
        public final TextView countView;

        public FolderHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.albums_folder_cover);
            nameView = (TextView) itemView.findViewById(R.id.albums_folder_name);
            countView = (TextView) itemView.findViewById(R.id.albums_folder_count);
        }
    }
}
