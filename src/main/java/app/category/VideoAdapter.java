/*
 * Lists the stored favourites by copying each into a BeanVideos.Result that carries only videoId
 * and title, so the parent's cards, hearts and taps work unchanged.
 */
package app.category;

import android.content.Context;

import com.beltebex.diyprojects.model.BeanRealmFavVideos;
import com.beltebex.diyprojects.model.BeanVideos;

import io.realm.RealmResults;

import java.util.ArrayList;

/** Shows the stored favourites with the same cards as VideoListAdapter. */
public class VideoAdapter extends VideoListAdapter {
    public VideoAdapter(Context context, int layoutRes, RealmResults<BeanRealmFavVideos> favourites) {
        super(context, layoutRes, rows(favourites));
    }

    /**
     * The copy is made once, at construction: hearts toggled later change Realm but not these
     * rows. An empty result gives an empty list.
     */
    private static ArrayList<BeanVideos.Result> rows(RealmResults<BeanRealmFavVideos> favourites) {
        ArrayList<BeanVideos.Result> rows = new ArrayList<>();
        for (BeanRealmFavVideos favourite : favourites) {
            rows.add(new BeanVideos.Result("", "", "", favourite.getVideoId(), favourite.getTitle(), "", "", ""));
        }
        return rows;
    }
}
