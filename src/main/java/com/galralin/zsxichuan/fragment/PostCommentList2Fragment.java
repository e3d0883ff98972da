/*
 * Shows a paged RecyclerView list of comments for one topic, fetched with
 * postMapPostUserCommentList and read-only, with no reply dialog and no EventBus use. Scrolling to
 * the end loads the next page, and each response is appended to commentListAll while page
 * advances. Each time the fragment becomes visible to the user, the list is cleared, page resets
 * to 1 and loading starts again. A request counter makes stale list replies be dropped. The footer
 * shows loading, end or a retryable error through refreshState.
 */
package com.galralin.zsxichuan.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galralin.zsxichuan.R;
import com.galralin.zsxichuan.adapter.PostCommentRclAdapter;
import com.galralin.zsxichuan.base.HeaderViewPagerFragment;
import com.galralin.zsxichuan.bean.PostComment;
import com.galralin.zsxichuan.refresh.loadmorefresh.LoadingFooter;
import com.galralin.zsxichuan.refresh.loadmorefresh.RecyclerViewStateUtils;
import com.galralin.zsxichuan.retrofitclient.BaseSubscriber;
import com.galralin.zsxichuan.retrofitclient.ExceptionHandle;
import com.galralin.zsxichuan.retrofitclient.HttpResponse;
import com.galralin.zsxichuan.retrofitclient.RetrofitClient;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PostCommentList2Fragment extends HeaderViewPagerFragment {

    @BindView(R.id.rcl_view)
    RecyclerView rcl_view;
    private Unbinder unbinder;

    List<PostComment> commentListAll=new ArrayList<>();
    int page=1;
    /**
     * Page size for each request, also passed to the footer helper.
     */
    int pageCount=10;
    /**
     * Counts the list requests. Only the reply to the latest one is shown, so
     * a reload when the tab shows again replaces a page that is still loading.
     */
    int listRequest = 0;
    PostCommentRclAdapter adapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    LinearLayoutManager linearLayoutManager;
    /**
     * Becomes false when a page comes back empty, after which reaching the end only shows TheEnd.
     */
    boolean isMore=true;
    String topic_id;
    String topic_title;
    /**
     * Fires at the end of the list. It returns while the footer shows Loading, so overlapping page
     * requests are not started from scrolling.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(rcl_view);
            if(state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            if(isMore){
                refreshState(LoadingFooter.State.Loading);
                dataListRequest();
            }else{
                refreshState(LoadingFooter.State.TheEnd);
            }
        }
    };


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            commentListAll.clear();
            page=1;
            dataListRequest();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_post_comment_list, container, false);
        unbinder = ButterKnife.bind(this, view);
         initView(view);
        return view;
    }

    /**
     * 初始化布局
     */
    @Override
    public void initView(View view) {
        Bundle bundle=getArguments();
        topic_id=bundle.getString("topic_id");
        topic_title=bundle.getString("topic_title");
        initPostAdapter();
    }

    private void initPostAdapter(){
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rcl_view.setLayoutManager(linearLayoutManager);
        // The list is handed to the adapter and refreshed with notifyDataSetChanged after appends.
        // The third argument is 0 in the other comment list fragment.
        adapter = new PostCommentRclAdapter(getActivity(),commentListAll,1);
        mHeaderAndFooterRecyclerViewAdapter=new HeaderAndFooterRecyclerViewAdapter(adapter);
        rcl_view.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        rcl_view.addOnScrollListener(mOnScrollListener);
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        Drawable horizontalDivider = getResources().getDrawable(R.drawable.shap_recycleview_divider_thin);
        dividerItemDecoration.setDrawable(horizontalDivider);
        rcl_view.addItemDecoration(dividerItemDecoration);
    }


    private void dataListRequest(){
        // Example: if request 3 is still in flight when the tab is shown again, the reload takes
        // number 4. When reply 3 arrives, 3 != 4, so it is dropped, and only reply 4 fills the
        // cleared list.
        final int request = ++listRequest;

        RetrofitClient.getInstance().postMapPostUserCommentList(topic_id,page,pageCount, new BaseSubscriber<HttpResponse<List<PostComment>>>(subscriptions) {
            @Override
            public void onError(ExceptionHandle.ResponeThrowable responeThrowable) {
                refreshState(LoadingFooter.State.NetWorkError);
                Toast.makeText(getActivity(),responeThrowable.message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(HttpResponse httpResponse) {
                if (request != listRequest) {
                    return;
                }
                // Reached only for the latest request. The footer is reset to Normal, then
                // replaced by TheEnd or NetWorkError as the response requires.
                RecyclerViewStateUtils.setFooterViewState(rcl_view,LoadingFooter.State.Normal);
                Log.i("onNext",new Gson().toJson(httpResponse));
                if(httpResponse.getCode().equals("0")){
                    List<PostComment>postInfos=(List<PostComment>)httpResponse.getData();
                    // Example: a successful page 1 leaves page at 2. An error leaves page
                    // unchanged, so a footer retry asks for the same page.
                    page++;
                    commentListAll.addAll(postInfos);
                    adapter.notifyDataSetChanged();
                    if(postInfos.size()>0){
                        isMore=true;
                    }else{
                        isMore=false;
                        refreshState(LoadingFooter.State.TheEnd);
                    }
                }else{
                    refreshState(LoadingFooter.State.NetWorkError);
                }
            }
        });
    }

    /**
     * Only the NetWorkError footer is clickable, and a click re-runs dataListRequest with the
     * current page. Other states get no listener.
     */
    public void refreshState(LoadingFooter.State state){
        if(state== LoadingFooter.State.NetWorkError){
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_view, pageCount, state, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataListRequest();
                }
            });
        }else{
            RecyclerViewStateUtils.setFooterViewState(getActivity(), rcl_view, pageCount, state, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings, leaving rcl_view null.
        unbinder.unbind();
    }

    @Override
    public View getScrollableView() {
        return rcl_view;
    }
}
