/*
 * Binds each BeanVideos.Result to a card and keeps its heart in step with the favourites table in
 * Realm. Each bind queries Realm by videoId to pick the heart, and a heart tap toggles the stored
 * row in a transaction and then queries again to redraw. The thumbnail address comes from a
 * template held in AppPrefs, and a card tap hands a YouTube watch address to AppLog.openLink.
 */
package app.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltebex.diyprojects.R;
import com.beltebex.diyprojects.model.BeanRealmFavVideos;
import com.beltebex.diyprojects.model.BeanVideos;
import com.squareup.picasso.Picasso;

import app.settings.AppPrefs;
import app.util.AppLog;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

/**
 * Shows video cards: thumbnail, title and a heart that stores or deletes the video as a
 * favourite. A tap on the card opens the video on YouTube.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    public final Context context;
    public final int layoutRes;
    /**
     * Held by reference, not copied: VideoListActivity appends pages to this same list and then
     * calls notifyDataSetChanged.
     */
    public final ArrayList<BeanVideos.Result> videos;
    public final AppPrefs prefs;
    /**
     * Realm instances are bound to the thread that opens them, so the adapter must be built on the
     * thread that binds rows and handles clicks, the main thread.
     */
    public final Realm realm = Realm.getDefaultInstance();

    public VideoListAdapter(Context context, int layoutRes, ArrayList<BeanVideos.Result> videos) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.videos = videos;
        this.prefs = new AppPrefs(context);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        final BeanVideos.Result video = videos.get(position);
        holder.title.setText(video.title);
        // Every VIDEO_ID in the template is replaced by the id, e.g. an id abc turns
        // .../VIDEO_ID/x.jpg into .../abc/x.jpg.
        Picasso.get().load(prefs.getVideoImage().replace("VIDEO_ID", video.videoId)).into(holder.thumbnail);
        showHeart(holder.heart, favourite(realm, video.videoId).size() > 0);
        holder.heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // executeTransaction runs synchronously and commits before returning, so the
                // re-query below already sees the change. videoId is the primary key, so at most
                // one row matches: a match is deleted, otherwise one is inserted.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm db) {
                        RealmResults<BeanRealmFavVideos> stored = favourite(db, video.videoId);
                        if (stored.size() > 0) {
                            stored.deleteAllFromRealm();
                        } else {
                            db.insertOrUpdate(new BeanRealmFavVideos(video.videoId, video.title));
                        }
                    }
                });
                showHeart(holder.heart, favourite(realm, video.videoId).size() > 0);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.openLink(context, "https://www.youtube.com/watch?v=" + video.videoId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    private static RealmResults<BeanRealmFavVideos> favourite(Realm db, String videoId) {
        return db.where(BeanRealmFavVideos.class).equalTo("videoId", videoId).findAll();
    }

    private static void showHeart(ImageView heart, boolean isFavourite) {
        heart.setImageResource(isFavourite ? R.drawable.ic_fav_on : R.drawable.ic_fav_off);
        heart.setSelected(isFavourite);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final TextView title;
        public final ImageView heart;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgVideo);
            title = itemView.findViewById(R.id.txtVideoTitle);
            heart = itemView.findViewById(R.id.imgFav);
        }
    }
}
