/*
 * Shows one image of a post in a zoomable PhotoView. newInstance puts the index in the arguments
 * bundle; setItem then keeps the record in a field and also in that bundle. When the fragment is
 * recreated and the field is empty again, onCreateView reads the record back from the bundle. The
 * view loads through Glide either the local file that getText() names or the record's thumbnail
 * link.
 */
package videoplayer.videodownloader.downloader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

import app.model3.ResourceRecord;
import com.bumptech.glide.Glide;

/** One image of a post: the downloaded file when it exists, else the image from its link. */
public class ImageFragment extends Fragment {
    private ResourceRecord item;

    public static ImageFragment newInstance(int index) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    public void setItem(ResourceRecord item) {
        this.item = item;
        getArguments().putSerializable("item", item); // a restored fragment reads it back
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoView photoView = new PhotoView(inflater.getContext());
        if (item == null) {
            item = (ResourceRecord) getArguments().getSerializable("item");
        }
        if (item != null) {
            // A null getText(), or a path whose file is no longer on disk, makes the image load
            // from getThumbnail() instead.
            boolean saved = item.getText() != null && new File(item.getText()).exists();
            Glide.with(inflater.getContext()).load(saved ? item.getText() : item.getThumbnail()).into(photoView);
        }
        return photoView;
    }
}
