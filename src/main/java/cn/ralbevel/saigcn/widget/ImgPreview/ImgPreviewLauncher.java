/*
 * Starts ImgPreviewActivity with the extras it reads: the URL list under "mImageUrls" and the
 * start index under "position". The open methods differ only in how they choose that list and
 * index.
 */
package cn.ralbevel.saigcn.widget.ImgPreview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;

public class ImgPreviewLauncher {

    private Context context;
    /**
     * The second constructor replaces this list with the caller's own list object.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();

    public ImgPreviewLauncher(Context context) {
        this.context = context;
    }

    public ImgPreviewLauncher(Context context, ArrayList<String> urls) {
        this.context = context;
        imageUrls = urls;
    }

    public void openAtIndex(int position) {
        Intent startIntent = new Intent(context, ImgPreviewActivity.class);
        startIntent.putStringArrayListExtra("mImageUrls", imageUrls);
        startIntent.putExtra("position", position);
        context.startActivity(startIntent);
    }

    public void openAtUrl(String url) {
        Intent startIntent = new Intent(context, ImgPreviewActivity.class);
        startIntent.putStringArrayListExtra("mImageUrls", imageUrls);
        // indexOf gives -1 for a URL not in the list, and Math.max turns that into 0, so the
        // gallery opens at its first image.
        startIntent.putExtra("position", Math.max(0, imageUrls.indexOf(url)));
        context.startActivity(startIntent);
    }

    public void openSingle(String url){
        if(TextUtils.isEmpty(url)){
            return;
        }
        // Reuses the held list, so a list passed to the constructor is emptied and left holding
        // only this URL.
        imageUrls.clear();
        imageUrls.add(url);
        Intent startIntent = new Intent(context, ImgPreviewActivity.class);
        startIntent.putStringArrayListExtra("mImageUrls", imageUrls);
        startIntent.putExtra("position", 0);
        context.startActivity(startIntent);
    }
}
