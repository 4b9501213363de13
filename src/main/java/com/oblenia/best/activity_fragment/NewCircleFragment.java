/*
 * Fetches a class list over HTTP and turns each top-level entry into a ClassifyFragment page,
 * shown in a ViewPager under a SlidingTabLayout tab strip. onCreateView binds the views, registers
 * with EventBus and starts the request, and onHttpResponse then fills the titles and pages and
 * wires the pager and the strip together. Tabs whose entry has sub classes get a "more" icon:
 * reselecting such a tab flips the icon and posts UpdateClassView, and a ClassClickEvent from
 * elsewhere changes it too. The EventBus registration lasts from onCreateView to onDestroyView.
 */
package com.oblenia.best.activity_fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.oblenia.best.R;
import com.oblenia.best.event.ClassClickEvent;
import com.oblenia.best.event.UpdateClassView;
import com.oblenia.best.interfaces.OnTabSelectListener;
import com.oblenia.best.model.LibClassResult;
import com.oblenia.best.util.HttpRequest;
import com.oblenia.best.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.Json;

public class NewCircleFragment extends BaseFragment  implements HttpManager.OnHttpResponseListener, OnTabSelectListener {

    @SuppressLint("StaticFieldLeak")
    private static NewCircleFragment me;

    public static NewCircleFragment createInstance() {
        me = new NewCircleFragment();
        return me;
    }

    /**
     * Filled by onHttpResponse and read by MyPagerAdapter, whose page count is this list's size.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout has to be set before initView, because initView looks its views up in it.
        setContentView(R.layout.new_circle_fragment);
        // Registration here is paired with the unregister in onDestroyView, so a recreated view
        // registers again only after the old one has unregistered.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
        return view;
    }

    //SlidingTabLayout 导航栏
    SlidingTabLayout slidingTabLayout;
    //ViewPaper 用来滑动显示碎片
    ViewPager vp;
    //各个tab的标题
    String[] stringTitles;

    @Override
    public void initView() {//必须调用
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab_layout);
        vp = (ViewPager) findViewById(R.id.vp);
    }
    @Override
    public void initData() {//必须调用

        getData();
    }

    //更新tab图片为更多
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerClassClick(ClassClickEvent classClickEvent){
        // The event carries the tab index whose icon should change.
        slidingTabLayout.changeShowMoreIcon(classClickEvent.index);
    }

    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        // The user may have left before the answer came: a detached fragment has no pages to fill.
        if (getActivity() == null) {
            return;
        }
        // A failed request only shows a toast, and parsing still runs on whatever body arrived.
        if (e != null) {
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
        }

        // Appending "" turns a null body into the text "null", so parseArray always receives a
        // String; an unparsable or empty result skips the whole block and leaves the pager as it
        // was.
        List<LibClassResult> arr=Json.parseArray(resultJson+"",LibClassResult.class);
        if (arr!=null && arr.size()>0){
            // Only the first element's data list is used: three entries there give three titles
            // and, below, three pages in the same order.
            stringTitles=new String[arr.get(0).getData().size()];
            for (int i=0;i<arr.get(0).getData().size();i++){
                stringTitles[i]=arr.get(0).getData().get(i).getTitle();
            }
            // A recreated view loads the tabs again: the pages start afresh with the titles.
            mFragments.clear();
            for (int i=0;i<arr.get(0).getData().size();i++){
                // An entry without sub classes still gets a page, with an empty list, so page i
                // always matches title i.
                if (arr.get(0).getData().get(i).getSubClass()!=null && arr.get(0).getData().get(i).getSubClass().size()>0){
                    mFragments.add(ClassifyFragment.getInstance(arr.get(0).getData().get(i).getSubClass(),arr.get(0).getData().get(i).getClassID(),true,i));
                }else {
                    mFragments.add(ClassifyFragment.getInstance(new ArrayList<>(),arr.get(0).getData().get(i).getClassID(),true,i));
                }

            }

            // A fresh adapter over the child fragment manager is built for each successful
            // response.
            mAdapter=new MyPagerAdapter(getChildFragmentManager());
            vp.setAdapter(mAdapter);
            // The offscreen limit equals the page count, so with four pages all four stay alive
            // while the user swipes.
            vp.setOffscreenPageLimit(mFragments.size());
            // The strip is bound only after the adapter is set, because it takes its titles from
            // getPageTitle.
            slidingTabLayout.setViewPager(vp);
            // The per-tab "more" flags are set after the strip is bound, one per entry, with the
            // same test used for the pages.
            for (int i=0;i<arr.get(0).getData().size();i++){
                if (arr.get(0).getData().get(i).getSubClass()!=null && arr.get(0).getData().get(i).getSubClass().size()>0) {
                    slidingTabLayout.setIsShowMoreIcon(true, i);
                    //初始化时候设置是否可以显示更多图标
                    slidingTabLayout.setEnableMore(i,true);
                }else {
                    slidingTabLayout.setEnableMore(i,false);
                }
            }
            // The listener is attached last, once the tabs and their flags are in place.
            slidingTabLayout.setOnTabSelectListener(this);
        }

    }

    @Override
    public void initEvent() {
    }

    @Override
    public void onTabReselect(int position) {
        //判断是否可以显示更多页面（有些情况下为了占位使用）
        if (slidingTabLayout.getEnableMore(position)) {
            EventBus.getDefault().post(new UpdateClassView(slidingTabLayout.changeShowMoreIcon(position),position));
        }

    }
    @Override
    public void onTabSelect(int position) {

    }

    private void getData() {
        // Request code 1, with this fragment as the listener, so the answer comes back to
        // onHttpResponse.
        HttpRequest.getLibClassList2(1,this);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // stringTitles and mFragments are built from the same list in one response, so every
            // valid position has a title.
            return stringTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops events to this fragment once its views are gone.
        EventBus.getDefault().unregister(this);
    }

}
