/*
 * Feeds a RecyclerView with an article detail row on top, comment rows beneath it and a load-more
 * footer at the end. The detail row renders the article body in a WebView. After each page load, a
 * script reports the image URLs through jsGetImgUrls and makes taps call jsPreviewImg. A scroll
 * listener asks the host for more once the footer is reached. The host then calls appendComments
 * and setLoading(false) and switches the footer with setFooterState. updateDetail refreshes the
 * follow state by partial rebind, so the WebView is not reloaded.
 */
package cn.ralbevel.saigcn.app.appsaig.newschannel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.saig.CommentBean;
import cn.ralbevel.saigcn.bean.saig.NewsDetailBean;
import cn.ralbevel.saigcn.util.ImageLoader;
import cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Article shown in row 0; null until setDetail or updateDetail supplies it, and binding row 0
     * does nothing while it is null.
     */
    private NewsDetailBean.Data detail;
    /**
     * Comment rows start at adapter position 1, so list index is adapter position minus 1; null
     * means no comments have been set or appended yet.
     */
    private List<CommentBean.Data.ListData> comments;
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private OnPageLoadFinishedListener pageFinishedListener;
    /**
     * Set by the first onPageFinished so the page-finished listener is told only once for this
     * adapter.
     */
    private boolean pageFinished;
    /**
     * True between a load-more request and the host's setLoading(false); while true the scroll
     * listener requests nothing more.
     */
    private boolean loading = false;
    /**
     * 1 shows the loading footer and keeps load-more active, 2 shows the end footer; other values
     * leave the footer views as they were.
     */
    private int footerState = 1;

    public CommentAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;

        final LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        if (layoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Only downward scrolls (dy > 0) while the footer is in the loading state can
                    // trigger a fetch.
                    if (footerState == 1 && !loading && dy > 0) {
                        int pos = layoutManager.findLastVisibleItemPosition();
                        // The last visible position equals the last item when the footer is on
                        // screen; with no comments yet the detail row is the only item, so
                        // reaching it counts too. loading is set before the call so further scroll
                        // events cannot request the same page again.
                        if (pos == getItemCount() - 1 && loadMoreListener != null) {
                            setLoading(true);
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 comments give 10 + 1 footer + 1 detail = 12 items; null comments give only
        // the detail row, 1 item.
        int itemCount = comments!=null ? (comments.size()+1) : 0;
        itemCount += 1;
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the detail row, 2 the footer, 1 a comment; position 0 is tested first so that
        // with a single item it is the detail row and not the footer.
        if(position==0){
            return 0;
        }
        if(position == getItemCount() - 1){
            return 2;
        }
        return 1;
    }

    @JavascriptInterface
    public void jsGetImgUrls(String urls){

        // Receives the ';'-joined list built by the injected script; String.split drops the
        // trailing empty piece, so "a;b;" yields [a, b].
        if(this.imageUrls==null){
            this.imageUrls = new ArrayList<>();
        }
        this.imageUrls.clear();
        this.imageUrls.addAll(Arrays.asList(urls.split(";")));
    }

    @JavascriptInterface
    public void jsPreviewImg(String url){

        // Opens the preview on the list stored by the last jsGetImgUrls call, positioned at the
        // tapped URL.
        new ImgPreviewLauncher(context, this.imageUrls).openAtUrl(url);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CommentViewHolder){
            CommentViewHolder commentViewHolder = (CommentViewHolder)holder;
            // position - 1 skips the detail row at position 0.
            final CommentBean.Data.ListData commentData = comments.get(position-1);

            ImageLoader.loadAvatar(context, commentData.getUser_avatar(), commentViewHolder.avatar);
            commentViewHolder.userName.setText(commentData.getUser_name());
            commentViewHolder.content.setText(commentData.getContent());
            commentViewHolder.date.setText(commentData.getCreate_date());

        }else if(holder instanceof FooterViewHolder){
            FooterViewHolder footerViewHolder = (FooterViewHolder)holder;
            switch (footerState){
                case 1:
                    footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.endLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    footerViewHolder.loadingLayout.setVisibility(View.GONE);
                    footerViewHolder.endLayout.setVisibility(View.VISIBLE);
                    break;
                default:
            }
        }else if(holder instanceof DetailViewHolder){
            DetailViewHolder detailViewHolder = (DetailViewHolder)holder;
            // Rows can be created before the detail arrives; setDetail later rebinds position 0
            // with the data.
            if(this.detail == null) return;

            detailViewHolder.title.setText(detail.getTitle());
            ImageLoader.loadAvatar(context, detail.getUser_avatar(), detailViewHolder.cover);
            detailViewHolder.userName.setText(detail.getUser_name());
            detailViewHolder.date.setText(detail.getUpdate_date());

            // The follow button is hidden for the user's own article; otherwise both its selected
            // state and its label mirror the follow flag.
            if(detail.getUser_isme()==1){
                detailViewHolder.followButton.setVisibility(View.GONE);
            }else{
                detailViewHolder.followButton.setVisibility(View.VISIBLE);
                detailViewHolder.followButton.setSelected(detail.getUser_isfollowed()==1);
                detailViewHolder.followButton.setText(detail.getUser_isfollowed()==1 ? R.string.newslistview_followed : R.string.newslistview_follow);
            }

            WebSettings settings = detailViewHolder.webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(false);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);

            // Wraps the article HTML in a page whose CSS stretches every image to full width and
            // appends the comments header. The section title therefore ends the WebView, directly
            // above the first comment row.
            String content =
                              "<!DOCTYPE html>" +
                              "<html>" +
                              "<head>" +
                                  "<meta charset=\"utf-8\"/>\n"+
                                  "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=1.0, user-scalable=no\"/>\n" +
                                  "<style type='text/css'>"+
                                  "*{"+
                                      "margin:0;" +
                                      "padding:0" +
                                  "}"+
                                  "img{" +
                                      "width:100%!important;" +
                                      "height:auto!important" +
                                  "}" +
                                  ".content{" +
                                      "padding:0 10px;" +
                                      "line-height:1.8;" +
                                      "font-size:14px" +
                                  "}" +
                                  ".comment-header{" +
                                      "height:45px;" +
                                      "line-height:45px;" +
                                      "border-bottom:1px solid #E9E9E9;" +
                                      "border-top:5px solid #f4f5f6;" +
                                      "padding-left:15px;" +
                                      "font-size:15px;" +
                                      "font-weight:bold;" +
                                      "color:#333" +
                                  "}" +
                                  "</style>"+
                              "</head>" +
                              "<body>" +
                                  "<div class='content'>"+detail.getContent()+"</div>" +
                                  "<div class='comment-header'>评论</div>" +
                              "</body>" +
                              "</html>";

            detailViewHolder.webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            // The bridge is registered under js_interface_news, the name the injected script
            // calls.
            detailViewHolder.webView.addJavascriptInterface(this,"js_interface_news");
            detailViewHolder.webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView webView, String s) {

                    // The image script runs on every finished load, because each load replaces the
                    // DOM and with it the image click handlers.
                    injectImageScript(webView);

                    // The listener is told only once; pageFinished is not cleared anywhere in this
                    // class.
                    if(pageFinished) return;
                    pageFinished = true;

                    if(pageFinishedListener != null){
                        pageFinishedListener.onPageLoadFinished();
                    }
                }
            });
        }
    }
    private ArrayList<String> imageUrls;

    private void injectImageScript(WebView webView){

            // Collects each img src into one ';'-terminated string and sets an onclick on each
            // image that passes its src to jsPreviewImg. It then hands the string to jsGetImgUrls.
            // The script's return value is ignored.
            webView.evaluateJavascript("javascript:(function pic(){"+
                "var imgList = \"\";"+
                "var imgs = document.getElementsByTagName(\"img\");"+
                "for(var i=0;i<imgs.length;i++){"+
                    "var img = imgs[i];"+
                    "imgList = imgList + img.src +\";\";"+
                    "img.onclick = function(){"+
                        "window.js_interface_news.jsPreviewImg(this.src);"+
                    "}"+
                "}"+
                "window.js_interface_news.jsGetImgUrls(imgList);"+
            "})()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String o) {

                    }
                });
        }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full bind, which for the detail row loads the WebView content again.
        if (payloads == null || payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else {
            if(holder instanceof DetailViewHolder){
                DetailViewHolder detailViewHolder = (DetailViewHolder)holder;
                for (Object object : payloads) {
                    if (object instanceof Integer) {
                        // 更新关注状态
                        switch ((int)object){
                            // Payload 1 comes from updateDetail and touches only the follow
                            // button, so the WebView is left as it is.
                            case 1: //关注或取关
                                detailViewHolder.followButton.setSelected(detail.getUser_isfollowed()==1);
                                detailViewHolder.followButton.setText(detail.getUser_isfollowed()==1 ? R.string.newslistview_followed : R.string.newslistview_follow);
                                break;
                            default:
                        }
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        // Detail row clicks report state 1 for the avatar and name and 2 for the follow button,
        // with the adapter position, which is 0 for this row.
        if(viewType==0){ //详情
            View view = mInflater.inflate(R.layout.item_news_detail, parent, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            DetailViewHolder detailViewHolder = new DetailViewHolder(view);
            detailViewHolder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(1, detailViewHolder.getAdapterPosition());
                }
            });
            detailViewHolder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(1, detailViewHolder.getAdapterPosition());
                }
            });
            detailViewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(2, detailViewHolder.getAdapterPosition());
                }
            });
            return detailViewHolder;

        }else if(viewType == 2){ //底部
            View view = mInflater.inflate(R.layout.item_loadmore_footer, parent, false);
            return new FooterViewHolder(view);
        }else{ //评论
            View view = mInflater.inflate(R.layout.item_comment_layout, parent, false);
            final CommentViewHolder commentViewHolder = new CommentViewHolder(view);
            // Comment listeners are attached only if a click listener was set before this holder
            // was created; holders made earlier get none.
            if(itemClickListener !=null){
                commentViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position passed is the adapter position; getComment expects it minus
                        // 1.
                        itemClickListener.onItemClick(1, commentViewHolder.getAdapterPosition());
                    }
                });
                commentViewHolder.userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(1, commentViewHolder.getAdapterPosition());
                    }
                });
            }
            return commentViewHolder;
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnPageLoadFinishedListener(OnPageLoadFinishedListener pageLoadFinishedListener) {
        this.pageFinishedListener = pageLoadFinishedListener;
    }

    /**
     * 设置底部加载状态
     */
    public void setFooterState(int state){
        this.footerState = state;
        // A full refresh redraws the footer in its new state.
        notifyDataSetChanged();
    }

    /**
     * 设置加载状态，初始默认为false
     */
    public void setLoading(boolean loading){
        this.loading = loading;
    }

    /**
     * 设置评论列表
     */
    public void setComments(List<CommentBean.Data.ListData> comments) {
        this.comments = comments;

        notifyDataSetChanged();
    }

    public void setDetail(NewsDetailBean.Data detail) {
        this.detail = detail;

        // Full rebind of row 0, so the WebView content is loaded again.
        notifyItemChanged(0);
    }

    /**
     * 数据清空
     */
    public void clearComments() {
        // Clears the list in place so it stays non-null and the next appendComments skips the
        // first-page footer insert, since the footer row already exists; the footer goes back to
        // loading and the whole list refreshes.
        if (this.comments!=null) {
            this.comments.clear();
            setFooterState(1);
        }
    }

    /**
     * 更新资讯详情
     */
    public void updateDetail(NewsDetailBean.Data detail, int state){
        this.detail = detail;

        // State 0 stores the new detail without any redraw; a positive state is passed as a
        // payload to the partial bind.
        if(state > 0){
            notifyItemChanged(0, state);
        }
    }

    /**
     * 添加更多评论
     */
    public void appendComments(List<CommentBean.Data.ListData> comments){

        // Only the first page brings the footer along with its rows.
        int footer = 0;
        // First call: 10 comments are inserted at positions 1 to 10, plus the footer at 11, for a
        // count of 11. A later page of 5 inserts at 11 with count 5, which pushes the footer to
        // 16.
        if (this.comments ==  null) {
            this.comments = new ArrayList<>();
            footer = 1;
        }
        int oldSize = this.comments.size();
        this.comments.addAll(comments);

        notifyItemRangeInserted(oldSize + 1, comments.size() + footer);
    }

    public CommentBean.Data.ListData getComment(int pos){
        // pos is the index into the comment list, not the adapter position.
        return comments != null ? comments.get(pos) : null;
    }

    /**
     * 滚动加载监听
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * 点击监听
     */
    public interface OnItemClickListener {
        /**
         * state 1 is a tap on a user's avatar or name, 2 a tap on the follow button.
         */
        void onItemClick(int state, int position);
    }

    /**
     * 网页HTML加载完成事件监听
     */
    public interface OnPageLoadFinishedListener {
        void onPageLoadFinished();
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView userName;
        TextView date;
        TextView content;

        public CommentViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.item_comment_layout_imgview);
            userName = itemView.findViewById(R.id.item_comment_layout_name_textview);
            date = itemView.findViewById(R.id.item_comment_layout_date_textview);
            content = itemView.findViewById(R.id.item_comment_layout_content_textview);
        }
    }

    static class DetailViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView cover;
        TextView userName;
        TextView date;
        Button followButton;
        WebView webView;

        public DetailViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.item_news_detail_title_textview);
            // The avatar and name views use the same ids as the comment row layout.
            cover = itemView.findViewById(R.id.item_comment_layout_imgview);
            userName = itemView.findViewById(R.id.item_comment_layout_name_textview);
            date = itemView.findViewById(R.id.item_news_detail_date_textview);
            followButton = itemView.findViewById(R.id.item_news_detail_follow_button);
            webView = itemView.findViewById(R.id.item_news_detail_webview);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout loadingLayout;
        LinearLayout endLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);

            loadingLayout = itemView.findViewById(R.id.view_loadmore_loading);
            endLayout = itemView.findViewById(R.id.view_loadmore_end);
        }
    }
}
