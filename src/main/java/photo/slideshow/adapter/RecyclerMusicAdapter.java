/*
 * Lists music tracks by name, with a toggle that marks the track whose index is stored in
 * Utils.audioSelected. The adapter keeps a reference to the caller's list rather than a copy. A
 * tap records the index and name in Utils and passes the track path to
 * VideoMakerMain.hideMusicList.
 */
package photo.slideshow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import photo.slideshow.music.R;
import photo.slideshow.music.VideoMakerMain;
import photo.slideshow.object.MusicModel;
import photo.slideshow.utils.Utils;

public class RecyclerMusicAdapter extends RecyclerView.Adapter<RecyclerMusicAdapter.ViewHolder> {

    ArrayList<MusicModel> data;
    private LayoutInflater inflater;

    public RecyclerMusicAdapter(Context context, ArrayList<MusicModel> musicList) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = musicList;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tvName.setText(data.get(position).name);

        // The toggle is set on every bind, both on and off, because recycled rows keep the checked
        // state of the track they showed before.
        if (Utils.audioSelected == position)
            holder.tb.setChecked(true);
        else
            holder.tb.setChecked(false);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped row is checked here. The previously selected row stays checked
                // until it is bound again, because no change notification is sent.
                holder.tb.setChecked(true);
                Utils.audioSelected = position;
                Utils.audioName = data.get(position).name;
                ((VideoMakerMain) VideoMakerMain.mContext).hideMusicList(data.get(position).path);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so its XML root layout params are discarded. This is
        // why explicit params are set on the next line: the screen width less 40 pixels, with
        // height wrapping the content.
        View convertView = inflater.inflate(R.layout.media_select_row, null);
        convertView.setLayoutParams(new ViewGroup.LayoutParams(Utils.width - 40, ViewGroup.LayoutParams.WRAP_CONTENT));

        ViewHolder vh = new ViewHolder(convertView);
        return vh;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ToggleButton tb;

        public ViewHolder(View convertView) {
            super(convertView);
            tvName = (TextView) convertView.findViewById(R.id.row_title);
            tb = (ToggleButton) convertView.findViewById(R.id.toggleButton1);

        }
    }
}
