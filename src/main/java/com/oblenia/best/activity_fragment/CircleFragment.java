/*
 * Builds a tabbed screen of categories, each tab with a filter panel and its own list page.
 * initView reads the screen size and status-bar height, wires the tab strip to the ViewPager, and
 * initData sends an HTTP request whose reply arrives in onHttpResponse. setData turns the first
 * parsed result into tabs and, through setFilterView, one panel per tab, shaped by getLevel. A
 * panel choice goes through changeData, which stores the chosen class ID in
 * filterPostion/filterClassID, hands it to the page recorded in listFragment, and selects that
 * tab. getItem reads the same fields when it builds that page later. showCopy and hideCopy place
 * and hide a floating copy button.
 */
package com.oblenia.best.activity_fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.oblenia.best.R;
import com.oblenia.best.application.JPApplication;
import com.oblenia.best.model.LibClass;
import com.oblenia.best.model.LibClassResult;
import com.oblenia.best.util.HttpRequest;
import com.oblenia.best.widget.PagerSlidingTabStrip;
import com.oblenia.best.widget.screenmenu.DoubleListFilterView;
import com.oblenia.best.widget.screenmenu.ExpandMenuView;
import com.oblenia.best.widget.screenmenu.SingleListFilterView;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.util.Json;

public class CircleFragment extends BaseFragment implements HttpManager.OnHttpResponseListener{

    private static CircleFragment me;
    /**
     * Text placed on the clipboard when tv_copy is tapped; empty until showCopy sets it.
     */
    private String copyText = "";
    /**
     * Pixel sizes read once in initView and used only by showCopy; statusBarHeight stays -1 when
     * the system offers no status_bar_height dimension.
     */
    private int screenWidth,screenHeight,statusBarHeight;
    /**
     * Every call replaces the static instance; page fragments are given their own CircleFragment in getItem.
     */
    public static CircleFragment createInstance() {
        me = new CircleFragment();
        return me;
    }

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    /**
     * Starts as an empty list shared with the adapter; setData replaces it with the server's
     * categories and passes the new list to the adapter as well.
     */
    private List<LibClass> listLibClass;
    private MyPagerAdapter adapter;
    private ViewPager.OnPageChangeListener delegatePageListener;

    private ExpandMenuView expandTabView;


    private PagerSlidingTabStrip.OnTabClickListener mOnTabClickListener;
    private ExpandMenuView.OnMenuChangeListener mOnMenuChangeListener;
    private FloatingActionButton fab1, fab2;
    private LinearLayout ll_search;

    private TextView tv_copy;

    /**
     * Page fragments by tab position, written by getItem and instantiateItem so changeData can
     * reach a page that already exists; setData reallocates it at the category count.
     */
    private Object[] listFragment;


    /**
     * 创建视图并初始化
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setContentView must run before initView, which looks up views, and initView before
        // initData, because the reply to initData's request fills the adapter and tab strip built
        // in initView.
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.circle_fragment);
        initView();
        initData();
        initEvent();
        return this.view;
    }


    /**初始化view
     */
    @Override
    public void initView() {
        DisplayMetrics displayMetrics=new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth=displayMetrics.widthPixels;
        screenHeight=displayMetrics.heightPixels;
        statusBarHeight=-1;
        // getIdentifier returns 0 when the resource does not exist, in which case the -1 default
        // stays.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        listLibClass = new ArrayList<>();
        tabs = (PagerSlidingTabStrip)findViewById(R.id.tabs);
        pager = (ViewPager)findViewById(R.id.pager);
        pager.setPageMargin(2);
        // The adapter keeps a reference to this empty list, so it reports zero pages until setData
        // swaps in real data.
        adapter = new MyPagerAdapter(getChildFragmentManager(), listLibClass);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        mOnTabClickListener = new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onclick(int position) {

                // Taps may arrive before the data loads or with a position beyond the current
                // list; such taps are ignored.
                if(listLibClass == null || listLibClass.size() <= position || listLibClass.get(position) == null){
                    return;
                }
                LibClass libClass = listLibClass.get(position);
                // A level 1 tab has no subcategories, so a tap only selects its page; any other
                // tab opens the panel at the same index, and the toggle follows whether the panel
                // is now shown.
                int level = getLevel(libClass);
                if(level == 1){
                    tabs.selectTab(position);
                    tabs.changeSelectedToggle();
                }else{
                    boolean isShow = expandTabView.showPanel(position);
                    tabs.changeToggle(isShow,position);
                }

            }
        };
//      修改菜单栏下标颜色
        tabs.setIndicatorColor(getResources().getColor(R.color.material_red));

        tabs.setOnTabClickListener(mOnTabClickListener);

        tabs.setTypeface(JPApplication.TypeFacePingFang, Typeface.BOLD);

        expandTabView = (ExpandMenuView)findViewById(R.id.expandTabView);

        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The search bar opens DataSearchActivity instead of searching in place.
                Intent intent = new Intent(context, DataSearchActivity.class);

                startActivity(intent);
            }
        });


        delegatePageListener = new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int state) {
                System.out.println("===onPageScrollStateChanged:"+state);

            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                System.out.println("===onPageScrolled:"+position);

            }
            @Override
            public void onPageSelected(int position) {

            }

        };

        // The delegate only prints scroll events; onPageSelected does nothing.
        tabs.setOnPageChangeListener(delegatePageListener);

        //筛选菜单栏视图改变监听listener
        mOnMenuChangeListener = new ExpandMenuView.OnMenuChangeListener() {
            @Override
            public void hideMenu() {
                // When a panel closes, the toggle of the selected tab is changed again.
                tabs.changeSelectedToggle();
            }

            @Override
            public void showMenu() {

            }
        };

        expandTabView.setOnMenuChangeListener(mOnMenuChangeListener);

        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies copyText, shows a toast, then hides the button until showCopy shows it
                // again.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(copyText);
                Toast.makeText(context,"内容已复制",Toast.LENGTH_SHORT).show();
                tv_copy.setVisibility(View.GONE);
            }
        });
        // These fixed margins hold only until showCopy moves the button before showing it.
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) tv_copy.getLayoutParams();
        layoutParams.leftMargin=200;
        layoutParams.topMargin=300;
        tv_copy.setLayoutParams(layoutParams);

        fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        // Casts the host to MainTabActivity, so this fragment only works inside that activity.
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainTabActivity)getActivity()).showLine();
            }
        });
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens FragmentActivity with page 0 and the ClassID "MY".
                Intent intent = new Intent(context, FragmentActivity.class);
                intent.putExtra("pageIndex", 0);
                intent.putExtra("ClassID", "MY");
                intent.putExtra("title","我的投稿");
                context.startActivity(intent);
            }
        });


    }



    /**初始化数据
     */
    @Override
    public void initData() {

        getData();
    }



    /**绑定监听器
     */
    @Override
    public void initEvent() {

    }

    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {

        System.out.println(resultJson);
        // A failed request still falls through to parsing, so the toast is the only sign of the
        // error.
        if (e != null) {
            Toast.makeText(context,"网络异常",Toast.LENGTH_SHORT).show();
        }

        // Concatenating with "" turns a null body into the text "null" instead of passing null;
        // only the first parsed result is used.
        List<LibClassResult> result = Json.parseArray("" + resultJson, LibClassResult.class);

        if(result != null && result.size() > 0){
            System.out.println("result.get(0).getData().size() = "+result.get(0).getData().size());
            setData(result.get(0));
        }

    }

    /**
     * Reallocating listFragment before notifyDataSetChanged matters, because the adapter writes
     * pages into it by position while it rebuilds.
     */
    private void setData(LibClassResult libClassResult){

        if(libClassResult != null){

            listLibClass = libClassResult.getData();
            listFragment = new Object[listLibClass.size()];
            adapter.setListLibClass(listLibClass);
            adapter.notifyDataSetChanged();
            tabs.notifyDataSetChanged();
            setFilterView();
        }
    }


    /**
     * Parallel lists: entry i holds the filter panel and the title for tab i, and both go to
     * expandTabView together.
     */
    private ArrayList<View> mViewArray = new ArrayList<>();
    private ArrayList<String> mTextArray = new ArrayList<String>();

    private void setFilterView(){


        if(listLibClass != null && listLibClass.size() > 0){
            // A recreated view loads the tabs again, so the panels and titles start afresh.
            mViewArray.clear();
            mTextArray.clear();

            for(int i = 0 ; i < listLibClass.size() ; i++){
                // The default sort options are used only by level 1 tabs; level 2 clears the list
                // and refills it with subcategory titles.
                List<String> list = new ArrayList<>();
                list.add("智能排序");
                list.add("资产升序");
                list.add("资产降序");
                int level = getLevel(listLibClass.get(i));
                System.out.println("level = "+level);
                if(level == 1){
                    SingleListFilterView singleListFilterView = new SingleListFilterView(context,list,"排序筛选");
                    mViewArray.add(singleListFilterView);
                    mTextArray.add(listLibClass.get(i).getTitle());
                }else if(level == 2){
                    list.clear();

                    List<LibClass> listLevel2 = listLibClass.get(i).getSubClass();
                    if(listLevel2 != null && listLevel2.size() > 0){

                        // listUrl runs in step with list, so the icon at index j belongs to the
                        // title at index j.
                        final List<String> listUrl = new ArrayList<>();
                        for (int j = 0 ; j < listLevel2.size() ; j++){
                            list.add(listLevel2.get(j).getTitle());
                            listUrl.add(listLevel2.get(j).getImageIcon());
                        }
                        SingleListFilterView singleListFilterView = new SingleListFilterView(context,list,"排序筛选",listUrl);
                        mViewArray.add(singleListFilterView);
                        mTextArray.add(listLibClass.get(i).getTitle());
                        // A final copy of i lets the listener report which tab it belongs to.
                        final int index = i;
                        singleListFilterView.setOnSelectListener(new SingleListFilterView.OnSelectListener() {
                            @Override
                            public void getValue(String showText, int position) {
                                changeData(index,position);
                            }
                        });
                    }

                }else if(level == 3){

                    List<LibClass> listLevel2 = listLibClass.get(i).getSubClass();
                    if(listLevel2 != null && listLevel2.size() > 0){

                        // Example: subcategories [A with a1,a2; B with none] give list1 [A,B],
                        // sparseArray {0:[a1,a2], 1:null} and sparseArrayUrl {0:[a1 icon, a2
                        // icon]}, since only entries with children get URLs.
                        final ArrayList<String> list1 = new ArrayList<>();
                        final SparseArray<List<String>> sparseArray = new SparseArray<>();
                        final SparseArray<List<String>> sparseArrayUrl = new SparseArray<>();
                        for(int j = 0 ; j < listLevel2.size() ; j++){

                            list1.add(listLevel2.get(j).getTitle());
                            List<LibClass> listLevel3 = listLevel2.get(j).getSubClass();
                            if(listLevel3 != null && listLevel3.size() != 0){

                                List<String> list2 = new ArrayList<>();
                                List<String> listUrl = new ArrayList<>();
                                for (int k = 0 ; k < listLevel3.size() ; k++){
                                    list2.add(listLevel3.get(k).getTitle());
                                    listUrl.add(listLevel3.get(k).getImageIcon());
                                }
                                sparseArray.put(j,list2);
                                sparseArrayUrl.put(j,listUrl);
                            }else {
                                sparseArray.put(j,null);
                            }

                        }
                        DoubleListFilterView doubleListFilterView = new DoubleListFilterView(context,"2", list1, sparseArray,0,0,sparseArrayUrl);
                        mViewArray.add(doubleListFilterView);
                        mTextArray.add(listLibClass.get(i).getTitle());
                        final int index = i;
                        doubleListFilterView.setOnSelectListener(new DoubleListFilterView.OnSelectListener() {
                            @Override
                            public void getValue(String showText, int superPosition, int childPosition) {
                                changeData(index,superPosition,childPosition);
                            }
                        });

                    }

                }

            }


            expandTabView.setValue(mTextArray, mViewArray);
        }

    }

    /**
     * filterPostion is the tab with an active filter (-1 when there is none) and filterClassID its
     * chosen ID; getItem builds that tab's page with this ID instead of the tab's own.
     */
    private boolean isFiltering = false;
    private int filterPostion = -1;
    private String filterClassID = "";

    /**
     * Maps a row of a level 2 panel to its subcategory's class ID. If the tab has no
     * subcategories, filterClassID keeps whatever value it had before.
     */
    private void changeData(int tabPostion, int showPostion){

        isFiltering = true;
        expandTabView.closeView();
        filterPostion = tabPostion;
        if(listLibClass != null && listLibClass.size() > 0){
            LibClass libClass = listLibClass.get(tabPostion);
            if(libClass != null){
                List<LibClass> listLevel2 = libClass.getSubClass();
                if(listLevel2 != null && listLevel2.size() > 0){
                    filterClassID = listLevel2.get(showPostion).getClassID();
                }
            }
        }

        // A page that has not been built yet gets the ID later through getItem, because
        // filterPostion is already set.
        if(listFragment[tabPostion] != null){
            if(listFragment[tabPostion] instanceof DataQAListFragmentV2){
                ((DataQAListFragmentV2)listFragment[tabPostion]).setClassID(filterClassID);
            }else if(listFragment[tabPostion] instanceof DataCircleListFragmentV2){
                ((DataCircleListFragmentV2)listFragment[tabPostion]).setClassID(filterClassID);
            }
        }
        tabs.selectTab(tabPostion);

        isFiltering = false;
    }

    /**
     * Resolves a level 3 panel choice: the third-level ID when childPosition is in range,
     * otherwise the second-level ID. Example: choosing B (index 1) from [A,B] when B has no
     * children gives B's class ID.
     */
    private void changeData(int tabPostion, int showPostion1, int showPostion2){

        isFiltering = true;
        expandTabView.closeView();
        filterPostion = tabPostion;
        if(listLibClass != null && listLibClass.size() > 0){
            LibClass libClass = listLibClass.get(tabPostion);
            if(libClass != null){
                List<LibClass> listLevel2 = libClass.getSubClass();
                if(listLevel2 != null && listLevel2.size() > 0){
                    LibClass libClass2 = listLevel2.get(showPostion1);
                    List<LibClass> listLevel3 = libClass2.getSubClass();
                    if(listLevel3 != null && listLevel3.size() > showPostion2){
                        filterClassID = listLevel3.get(showPostion2).getClassID();
                    }else{
                        filterClassID = libClass2.getClassID();
                    }
                }
            }
        }
        System.out.println("===filterClassID:"+filterClassID);
        if(listFragment[tabPostion] != null){
            if(listFragment[tabPostion] instanceof DataQAListFragmentV2){
                ((DataQAListFragmentV2)listFragment[tabPostion]).setClassID(filterClassID);
            }else if(listFragment[tabPostion] instanceof DataCircleListFragmentV2){
                ((DataCircleListFragmentV2)listFragment[tabPostion]).setClassID(filterClassID);
            }
        }
        tabs.selectTab(tabPostion);

        isFiltering = false;

    }

    /**
     * 获取菜单级别
     */
    private int getLevel(LibClass libClass){
        // Returns 0 for null, 1 with no subcategories, 3 as soon as any subcategory has children,
        // otherwise 2. Example: children [A, B with x] give 3; [A, B] with no grandchildren give
        // 2.
        int level = 0;

        if(libClass != null){
            List<LibClass> listLevel2 = libClass.getSubClass();
            if(listLevel2 == null || listLevel2.size() <= 0){
                level = 1;
                return level;
            }
            for(int i = 0 ; i < listLevel2.size() ; i++) {
                List<LibClass> listLevel3 = listLevel2.get(i).getSubClass();
                if(listLevel3 != null && listLevel3.size() > 0){
                    level = 3;
                    return level;
                }
            }

            level = 2;

        }

        return level;
    }


    /**
     * FragmentPagerAdapter calls getItem only for positions whose fragment its manager does not
     * already hold; instantiateItem is called in both cases.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private List<LibClass> listLibClass;

        public MyPagerAdapter(FragmentManager fm, List<LibClass> listLibClass) {
            super(fm);
            this.listLibClass = listLibClass;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            if(listLibClass != null){
                return listLibClass.get(position).getTitle();
            }else{
                return "";
            }
        }

        public LibClass getSub(int index){
            if(listLibClass != null){

                return listLibClass.get(index);
            }else{
                return null;
            }

        }

        @Override
        public int getCount() {
            if(listLibClass != null){
                return listLibClass.size();
            }else{
                return 0;
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Falls back to "-1" when there is no list or the lookup throws; the filtered tab then
            // takes filterClassID instead.
            String classID = "-1";
            try {
                if(listLibClass != null){
                    classID = listLibClass.get(position).getClassID();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            if(position == filterPostion){
                classID = filterClassID;
            }
            // Category "B" gets a DataQAListFragmentV2 page; every other category gets a
            // DataCircleListFragmentV2.
            if(listLibClass.get(position).getClassCatg().equals("B")){
                // Pages receive this CircleFragment, the one whose pager holds them.
                fragment = DataQAListFragmentV2.createInstance(classID,"",CircleFragment.this);
                listFragment[position] = fragment;
            }else{
                fragment = DataCircleListFragmentV2.createInstance(classID,"",CircleFragment.this,null);
                listFragment[position] = fragment;
            }
            return  fragment;

        }

        // A page kept by the manager (a new view of this fragment, or a restore) is not made again by
        // getItem: it takes its slot here, so the filters reach it too.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            listFragment[position] = fragment;
            return fragment;
        }

        /**
         * Only swaps the reference; the caller must notify the adapter.
         */
        public void setListLibClass(List<LibClass> listLibClass){
            this.listLibClass = listLibClass;
        }
    }

    /**获取列表数据
     */
    private void getData() {
        // Request code 1, with this fragment as the listener, so the reply arrives in
        // onHttpResponse.
        HttpRequest.getLibClassList2(1,this);
    }

    /**
     * Centres the button horizontally and puts it above y, with the status-bar height removed and
     * the result clamped at 0. Example: screen 1080, button 200 wide gives left 440; y=500, height
     * 100, status bar 60 gives top 340, while y=120 gives -40, which is clamped to 0.
     */
    public void showCopy(String copyText, int x, int y){
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) tv_copy.getLayoutParams();
        layoutParams.leftMargin=(screenWidth-tv_copy.getWidth())/2;
        int topHeight = y - tv_copy.getHeight() - statusBarHeight;
        layoutParams.topMargin=topHeight<0?0:topHeight;
        tv_copy.setLayoutParams(layoutParams);
        this.copyText = copyText;
        tv_copy.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the button but keeps copyText.
     */
    public void hideCopy(){
        tv_copy.setVisibility(View.GONE);
    }

}
