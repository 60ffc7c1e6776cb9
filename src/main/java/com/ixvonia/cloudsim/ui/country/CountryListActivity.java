/*
 * Shows a searchable country list with a side letter index, and both its data source and its tap
 * behaviour depend on the integer EXTRA_TYPE from the launching intent. initData reads the type,
 * sets the title, attaches CountryListAdapter and the letter bar, then calls refresh. Refresh
 * picks a loader: the local list, the server country list, paged rate data merged with the local
 * list, or the server currency config. On success each loader sorts its list by sort key and hands
 * it to the adapter. A tap then returns the choice as a result, opens a registration or overseas
 * screen, or binds a resident country on the server.
 */
package com.ixvonia.cloudsim.ui.country;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.cloudsim.CloudsimApp;
import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.activity.home.FirstActivity;
import com.ixvonia.cloudsim.base.BaseActivity;
import com.ixvonia.cloudsim.base.BaseResponseData;
import com.ixvonia.cloudsim.config.UserInfo;
import com.ixvonia.cloudsim.constant.AccessParamConst;
import com.ixvonia.cloudsim.error.ServerErrorHandler;
import com.ixvonia.cloudsim.http.CloudApi;
import com.ixvonia.cloudsim.http.ProgressSubscriber;
import com.ixvonia.cloudsim.http.RxTransformers;
import com.ixvonia.cloudsim.lifecycle.LifecycleBinder;
import com.ixvonia.cloudsim.ui.register2.RegisterActivity;
import com.ixvonia.cloudsim.ui.shop.overseas.OverseasFlowActivity;
import com.ixvonia.cloudsim.utils.CountryUtils;
import com.ixvonia.cloudsim.utils.DialogUtils;
import com.ixvonia.cloudsim.utils.AppLogger;
import com.ixvonia.cloudsim.utils.LocaleUtils;
import com.ixvonia.cloudsim.utils.ListUtil;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.PinyinUtils;
import com.ixvonia.cloudsim.utils.PreferenceHelper;
import com.ixvonia.cloudsim.utils.SerialNumberUtil;
import com.ixvonia.cloudsim.utils.StringUtil;
import com.ixvonia.cloudsim.utils.SwitchDialogBuilder;
import com.ixvonia.cloudsim.utils.ToastUtil;
import com.ixvonia.cloudsim.view.RightSideLetterBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryListActivity extends BaseActivity{
    private ListView mListView;
    private TextView globalView;
    private TextView hintText;
    private RightSideLetterBar letterBar;
    private TextView dialogTextView;
    private EditText keywordEdit;
    private Dialog confirmDialog;

    /**
     * Mode from EXTRA_TYPE, default 1; it selects the title, the loader in refresh, tap handling,
     * the global shortcut and the restart in onDestroy.
     */
    private int type;
    /**
     * Shared list behind the adapter; queryCountryList and loadEnterpriseConfig clear it first,
     * while loadAllCountries and the filtered branch of mergeCountries append to it without
     * clearing.
     */
    private ArrayList<CountryInfo> countries = new ArrayList<CountryInfo>();
    /**
     * Collects rate entries across the recursive queryRateList calls until the last page arrives
     * and mergeCountries consumes them.
     */
    private List<RateListResponse.PageResult.CountryCodeItem> rateCountries = new ArrayList<>();
    private CountryListAdapter adapter;
    private Dialog tipsDialog;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
            // Type 3 is a view-only rate list, so taps do nothing there, nor while isBackPress
            // reports true.
            if (type == 3 || isBackPress()) {
                return;
            }
            // Reads through the adapter, so the position refers to the currently filtered rows,
            // not to countries.
            final CountryInfo country = (CountryInfo) parent.getItemAtPosition(position);
            if (country == null) {
                return;
            }
            // Type 4 passes the choice to RegisterActivity and finishes, so back does not return
            // here.
            if (type == 4) {
                Intent intent = new Intent(CountryListActivity.this, RegisterActivity.class);
                intent.putExtra("EXTRA_COUNTRY_NAME",  country.getCountryName());
                intent.putExtra("EXTRA_COUNTRY_CODE", country.getPhoneCode());
                intent.putExtra("EXTRA_COUNTRY_ISO2", country.getIso2());
                startActivity(intent);
                finish();
            } else if (type == 5) {
                MtaTracker.trackEvent(CountryListActivity.this, "event026", country.getCountryName());
                Intent intent = new Intent(CountryListActivity.this, OverseasFlowActivity.class);
                intent.putExtra("EXTRA_COUNTRY_NAME", country.getCountryName());
                intent.putExtra("EXTRA_COUNTRY_CODE",country.getPhoneCode());
                intent.putExtra("EXTRA_COUNTRY_ISO2", country.getIso2());
                startActivity(intent);
            } else if (type == 7) {
                showBindConfirmDialog(country);
            } else{
                Intent intent = new Intent();
                intent.putExtra("EXTRA_COUNTRY_NAME",  country.getCountryName());
                intent.putExtra("EXTRA_COUNTRY_CODE", country.getPhoneCode());
                intent.putExtra("EXTRA_COUNTRY_ISO2", country.getIso2());
                intent.putExtra("EXTRA_COUNTRY_CURRENCY_TYPE", country.getCurrencyType());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    public void setActionBar() {

    }

    /**
     * For type 7 every destroy relaunches the app, including the finish after a successful bind.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (type == 7) {
            restart();
        }
    }

    /**
     * setupTitleByType uses hintText, which initView assigns, so initView must run before this.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        type = intent.getIntExtra("EXTRA_TYPE", 1);
        setupTitleByType();
        adapter = new CountryListAdapter();
        adapter.setType(type);
        // Starts with the still-empty shared list; each loader later replaces it through setData
        // with true.
        adapter.setData(countries, false);
        mListView.setAdapter(adapter);

        // Rotates the groups and adds a front entry: [A, B, C] becomes [B, C, A] and then [Glocal,
        // B, C, A]. An empty result from getCountryGroups makes remove(0) throw
        // IndexOutOfBoundsException.
        ArrayList<Continent> continents = CountryUtils.getCountryGroups(getApplication());
        Continent con = continents.remove(0);
        continents.add(con);
        continents.add(0, new Continent("Glocal"));
        letterBar = findViewById(R.id.sidrbar_countries);
        dialogTextView = findViewById(R.id.dialog_countries);
        letterBar.setTextView(dialogTextView);
        letterBar.setOnTouchingLetterChangedListener(new RightSideLetterBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if(s!=null && s.length()>0){
                    char c = s.charAt(0);
                    // The touched letter's first character is looked up in the adapter; -1 means
                    // no row has that section, so the list stays where it is.
                    int position = adapter.getPositionForSection(c);
                    if (position != -1) {
                        mListView.setSelection(position);
                    }
                }
            }
        });
        refresh();
    }

    /**
     * Types 2 and 4 match no branch and keep the layout's default title and hint visibility.
     */
    private void setupTitleByType() {
        if(type==3){
            setActivityTitle(R.string.home_feature_name_rate);
            hintText.setVisibility(View.VISIBLE);
        }else if(type==1){
            hintText.setVisibility(View.VISIBLE);
            setActivityTitle(R.string.country_region);
        } else if (type == 5) {
            hintText.setVisibility(View.GONE);
            setActivityTitle(R.string.choice_your_destination);
        } else if (type == 7) {
            hintText.setVisibility(View.GONE);
            setActivityTitle(R.string.title_select_resident_area);
            setRightImg(R.mipmap.help);
            setRightTextShow(true);
            setLeftImg(R.drawable.white_background);
            //设置不在支持侧滑返回
            setSupportSlideBack(false);
            setOnNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToastResWithDuration(R.string.need_to_select_country_before_quit, Toast.LENGTH_LONG);
                }
            });
            // The right button opens a tips dialog, kept in tipsDialog.
            setRight("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog = DialogUtils.showToastSimpleDialog(CountryListActivity.this, R.string.select_country_region_tips);
                }
            });
        } else if (type == 6) {
            hintText.setVisibility(View.GONE);
            setActivityTitle(R.string.title_select_resident_area);
        }
    }

    @Override
    protected void initView() {
        hintText = findViewById(R.id.text_title_hint);
        mListView = findViewById(R.id.listView_countries);
        letterBar = findViewById(R.id.sidrbar_countries);
        globalView = findViewById(R.id.countries_item_Global);
        dialogTextView = findViewById(R.id.dialog_countries);
        keywordEdit = findViewById(R.id.et_keyword);
    }

    /**
     * Type 3 and any type not listed load nothing, so the list stays empty.
     */
    protected void refresh(){
        if (type == 3) {
        }  else if(type==2){
            queryCountryList(false);
        }else if(type==4){
            queryCountryList(false);
            // Type 4 also switches the letter bar to its type 2 layout.
            letterBar.setType(2);

        }else if(type==5){
            queryRateList(1);
        }else if(type==1){
            loadAllCountries();
        } else if(type == 6 || type == 7) {
            loadEnterpriseConfig();
        }
    }

    /**
     * Requests pages of 130 entries and recurses from the success callback, so pages arrive
     * strictly in order. With a total page count of 3 it fetches pages 1, 2 and 3 and then merges.
     */
    private void queryRateList(final int currentPage){
        QueryRateListParam param = new QueryRateListParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        param.setLoginCustomerId(UserInfo.getInstance().getUserId());
        param.setMvnoCode(AccessParamConst.MVNO_CODE);
        param.setCurrentPage(currentPage);
        // With the 130-entry page size, 300 entries give a total page count of 3, which is the
        // count the recursion checks.
        param.setPerPageCount(130);

        AppLogger.traceMsg("queryRateList param " + param.toString());
        CloudApi.getInstance().queryCountryDetail(param)
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(this).untilDestroy())
                .subscribe(new ProgressSubscriber(mBaseActivity){
                    @Override
                    protected void _onNext(Object obj) {
                        handleRateList((RateListResponse) obj);
                    }

                    protected void handleRateList(RateListResponse rateListResponse) {
                        // getPageResult must not be null here, or this line throws.
                        if (rateListResponse.getPageResult().getDataList() != null) {
                            if (rateListResponse.getPageResult().getDataList().size() > 0) {
                                AppLogger.traceMsg("countrySize:"+rateListResponse.getPageResult().getDataList().size());
                                rateCountries.addAll(rateListResponse.getPageResult().getDataList());

                            }
                            if (currentPage < rateListResponse.getPageResult().getTotalPageCount()) { //查询下一页
                                queryRateList(currentPage + 1);
                            }else {
                                //加载完毕
                                mergeCountries(rateCountries);
                            }
                        } else {
                            loadAllCountries();
                        }
                    }

                    @Override
                    protected void _onError(String code, String msg) {
                        AppLogger.traceMsg("queryRateList 获取覆盖国家失败，展示所有国家");
                        loadAllCountries();
                    }
                });
    }

    /**
     * Keeps only local countries whose ISO2 appears in rateList, compared case-insensitively, then
     * sorts and shows them. A null or empty rateList, or one whose first entry is "ALL", shows
     * every local country.
     */
    private void mergeCountries(List<RateListResponse.PageResult.CountryCodeItem> rateList) {
        ArrayList<CountryInfo> allCountry = CountryUtils.getCountryList(getApplicationContext());
        if (rateList != null && rateList.size() > 0) {
            // Only the first entry is checked for the "ALL" marker.
            if (rateList.get(0).getIso2().equalsIgnoreCase("ALL")) {
                //服务器给的资费接口，名单为ALL，显示所有国家
                AppLogger.traceMsg("queryRateList list is not configed in server,show all");
                // This branch and the empty-list branch pass allCountry straight to the adapter
                // and leave countries untouched.
                Collections.sort(allCountry, new CountrySortComparator());
                adapter.clearItems();
                adapter.setData(allCountry, true);
                adapter.notifyDataSetChanged();
            } else {
                AppLogger.traceMsg("allCountry0:"+allCountry.size());
                // Removes each local country that has no ISO2 match in rateList.
                for (int i = 0; i < allCountry.size(); i ++) {
                    boolean isContainCountry = false;
                    for (RateListResponse.PageResult.CountryCodeItem item : rateList) {
                        if (item.getIso2().equalsIgnoreCase(allCountry.get(i).getIso2())) {
                            AppLogger.traceMsg("item.getIso2():"+item.getIso2());
                            isContainCountry = true;
                        }
                    }
                    if (!isContainCountry) {
                        allCountry.remove(i);
                        // Stepping back keeps i on the element that shifted into slot i. With [CN,
                        // FR, JP] and rateList [JP], CN and FR are both removed at index 0 and JP
                        // stays.
                        i--;
                    }

                }//for循环，从jusonmodle里面和本地数据库找到相同的
                // Logs rate codes that have no local country, without changing the list.
                for (int i = 0; i < rateList.size(); i++) {
                    boolean isContainCountry = false;
                    for(CountryInfo country : allCountry){
                        if(country.getIso2().equalsIgnoreCase(rateList.get(i).getIso2())) {
                            isContainCountry = true;
                        }
                    }
                    if(!isContainCountry) {
                        AppLogger.traceMsg("item.getIso2()2:"+rateList.get(i).getIso2());
                    }
                }

                AppLogger.traceMsg("allCountry1:"+allCountry.size());
                // Appends the filtered countries to the shared list before sorting.
                countries.addAll(allCountry);
                Collections.sort(countries, new CountrySortComparator());
                adapter.clearItems();
                adapter.setData(countries, true);
                adapter.notifyDataSetChanged();
            }
        }else{
            AppLogger.traceMsg("queryRateList list have no data,show all");
            Collections.sort(allCountry, new CountrySortComparator());
            adapter.clearItems();
            adapter.setData(allCountry, true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initEvent(){
        mListView.setOnItemClickListener(itemClickListener);
        keywordEdit.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                adapter.getFilter().filter(getFilterKeyword());
            }

            @Override
            public void afterTextChanged(Editable s){
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after){
            }
        });

        // The global shortcut is wired for type 2 alone; it returns a fixed global name with an
        // empty code and ISO2.
        if(type==2){
            globalView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    Intent intent = new Intent();
                    intent.putExtra("EXTRA_COUNTRY_NAME", "全球");
                    intent.putExtra("EXTRA_COUNTRY_CODE","");
                    intent.putExtra("EXTRA_COUNTRY_ISO2","");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * 重启APP，重新初始化布局
     */
    private void restart() {
        // The flags clear the current task and start FirstActivity as the root of a new one, so no
        // screen from before survives, and the extra tells FirstActivity that it was restarted.
        finish();
        Intent intent = new Intent(this, FirstActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("restart", true);
        startActivity(intent);
    }

    /**
     * Raw Comparator, so each element is cast to CountryInfo and a different type throws
     * ClassCastException; a null sort key throws NullPointerException.
     */
    class CountrySortComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            CountryInfo countryLhs = (CountryInfo) lhs;
            CountryInfo countryRhs = (CountryInfo) rhs;
            return compareSortKey(countryLhs, countryRhs);
        }

        public int compareSortKey(CountryInfo lhs, CountryInfo rhs) {
            return lhs.getSortKey().compareTo(rhs.getSortKey());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country_code;
    }

    /**
     * Copies the fields to finals so the dialog and request callbacks can use them after this
     * method returns.
     */
    private void showBindConfirmDialog(CountryInfo country) {
        final String iso2 = country.getIso2();
        final String countryName = country.getCountryName();
        final String currencyType = country.getCurrencyType();

        // 区域选择完成
        DialogUtils.showLinkTextQaDialog(this, new SwitchDialogBuilder().setTitle(
                getString(R.string.kindly_reminder))
                .setMsg(getString(R.string.bind_country_region_tips, countryName))
                .setPositiveText(getString(R.string.confirm))
                .setNegativeText(getString(R.string.cancel)).setNegativeListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){

                    }
                }).setPositiveListener(new View.OnClickListener(){
                    @Override
                    public void onClick(final View v){
                        // The login ID comes from preferences under KEY_USER_ID, not from UserInfo
                        // as in queryRateList.
                        RegisterCountryParam param = new RegisterCountryParam();
                        param.setStreamNo(SerialNumberUtil.getStreamNo());
                        param.setPartnerCode(AccessParamConst.PARTNERCODE);
                        param.setLangType(LocaleUtils.getLocaleTag());
                        param.setLoginCustomerId(PreferenceHelper.getString("KEY_USER_ID"));
                        param.setRegisterCountry(iso2);
                        CloudApi.getInstance().updateCountry(param)
                                .compose(RxTransformers.getInstance().ioToMainTransformer())
                                .compose(RxTransformers.getInstance().checkResultTransformer())
                                .compose(LifecycleBinder.bind(CountryListActivity.this).untilDestroy())
                                .subscribe(new ProgressSubscriber(CountryListActivity.this.mBaseActivity){
                                    @Override
                                    protected void _onNext(Object obj){
                                        handleBindResult((BaseResponseData) obj);
                                    }

                                    protected void handleBindResult(BaseResponseData baseResponseData) {
                                        // Kept in a field so its own callback can dismiss it.
                                        // Finishing then destroys the activity, and onDestroy
                                        // restarts the app for type 7.
                                        confirmDialog = DialogUtils.showToastMultipleDialog(
                                                CountryListActivity.this,
                                                getString(R.string.selected_country_region_tips, countryName, currencyType),
                                                new DialogUtils.ClickCallback(){
                                                    @Override
                                                    public void onClick(){
                                                        confirmDialog.dismiss();
                                                        finish();
                                                    }
                                                });
                                    }

                                    @Override
                                    protected void _onError(String code, String msg) {
                                        ServerErrorHandler.handleErrorCode(code, msg);
                                    }
                                });
                    }
                })).setCanceledOnTouchOutside(true);
    }

    /**
     * Appends the local list to countries, so a second call would leave each country in the list
     * twice.
     */
    private void loadAllCountries() {
        ArrayList<CountryInfo> allCountry = CountryUtils.getCountryList(getApplicationContext());
        countries.addAll(allCountry);
        Collections.sort(countries, new CountrySortComparator());
        adapter.clearItems();
        adapter.setData(countries, true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills the phone code field with a currency symbol and sets a currency type on each local
     * country from the server's config entries. The local list is read before the request so the
     * callback can reuse it. On error the shared list stays cleared and the adapter is not
     * updated.
     */
    private void loadEnterpriseConfig() {
        final ArrayList<CountryInfo> allCountry = CountryUtils.getCountryList(getApplicationContext());
        countries.clear();
        CloudApi.getInstance().fetchCountries()
                .compose(RxTransformers.getInstance().ioToMainTransformer())
                .compose(RxTransformers.getInstance().checkResultTransformer())
                .compose(LifecycleBinder.bind(this).untilDestroy())
                .subscribe(new ProgressSubscriber(mBaseActivity){
                               @Override
                               protected void _onNext(Object obj){
                                   handleEnterpriseConfig((MvnoListResponse) obj);
                               }

                               protected void handleEnterpriseConfig(MvnoListResponse mvnoListResponse) {
                                   AppLogger.traceMsg("EnterPriseConfigFb: " + mvnoListResponse.toString());
                                   List<MvnoListResponse.MvnoEntry> data = mvnoListResponse.getData();
                                   // With no config entries or no local countries, every local
                                   // country gets € and EUR.
                                   if(ListUtil.isEmpty(data) || ListUtil.isEmpty(allCountry)){
                                       if(!ListUtil.isEmpty(allCountry)){
                                           AppLogger.traceMsg("EnterPriseConfig  allCountry: " + allCountry);
                                           for(CountryInfo country : allCountry){
                                               country.setPhoneCode("€");
                                               country.setCurrencyType("EUR");
                                               countries.add(country);
                                           }
                                       }
                                   }else{
                                       AppLogger.traceMsg("EnterPriseConfigFb data:" + data.toString() + "\n allCountry: " + allCountry);
                                       for(CountryInfo country : allCountry){
                                           AppLogger.traceMsg("EnterPriseConfig 当前国家: " + country.getCountryName() + " 国家码： " + country.getIso2());
                                           // The first entry whose ISO2 list holds the country's
                                           // code wins, through the break, and the match is
                                           // case-sensitive, unlike mergeCountries. FR with
                                           // entries [{DE: X}, {FR: Y}] gets currency Y and the
                                           // symbol StringUtil gives for Y.
                                           for(MvnoListResponse.MvnoEntry entry : data){
                                               List<String> iso2List = entry.getIso2List();
                                               AppLogger.traceMsg("EnterPriseConfig: 服务器配置的分站点的国家列表: "+ String.valueOf(iso2List));
                                               if(country!=null && !ListUtil.isEmpty(iso2List) && iso2List.contains(country.getIso2())){
                                                   AppLogger.traceMsg("EnterPriseConfig: 服务器配置对国家分配站点符号信息: " + StringUtil.getCurrencyType(entry.getCurrencyType()));
                                                   AppLogger.traceMsg("EnterPriseConfig: 服务器配置对国家分站点：" + "currencyType " + entry.getCurrencyType() + " \n mvno: " + entry.getMvnoCode() + "\n org: " + entry.getOrgCode());
                                                   country.setPhoneCode(StringUtil.getCurrencyType(entry.getCurrencyType()));
                                                   country.setCurrencyType(entry.getCurrencyType());
                                                   break;
                                               }
                                           }
                                           // Afterwards any numeric phone code becomes € and an
                                           // empty currency type becomes EUR, so every row shows a
                                           // symbol and a currency.
                                           if(StringUtil.isNumeric(country.getPhoneCode()))
                                               country.setPhoneCode("€");
                                           if(TextUtils.isEmpty(country.getCurrencyType()))
                                               country.setCurrencyType("EUR");

                                           countries.add(country);
                                       }
                                   }
                                   Collections.sort(countries, new CountrySortComparator());
                                   adapter.clearItems();
                                   adapter.setData(countries, true);
                                   adapter.notifyDataSetChanged();
                               }

                               @Override
                               protected void _onError(String code, String msg) {
                                   ServerErrorHandler.handleErrorCode(code, msg);
                               }
                           });


    }

    /**
     * refresh passes false, so these requests carry no token.
     */
    private void queryCountryList(boolean isLogin){
        CountryRequestParam param = new CountryRequestParam();
        param.setStreamNo(SerialNumberUtil.getStreamNo());
        param.setPartnerCode(AccessParamConst.PARTNERCODE);
        final String locale = LocaleUtils.getLocaleTag();
        param.setLangType(locale);
        if(isLogin){
            param.setToken("SHOW");
        }

        AppLogger.traceMsg(param);
        CloudApi.getInstance().queryCountry(param)
            .compose(RxTransformers.getInstance().ioToMainTransformer())
            .compose(RxTransformers.getInstance().checkResultTransformer())
            .compose(LifecycleBinder.bind(this).untilDestroy())
            .subscribe(new ProgressSubscriber(mBaseActivity){
                @Override
                protected void _onNext(Object obj){
                    handleCountryList((CountryListResponse) obj);
                }

                // Rebuilds the shared list from the server entries, replacing what was there.
                protected void handleCountryList(CountryListResponse countryListResponse) {
                    countries.clear();
                    CountryInfo countryInfo;
                    Locale currentLocale = LocaleUtils.getCurrentLocale(CloudsimApp.getAppContext());
                    String locale = LocaleUtils.getLocaleTag();
                    for(int i=0,len=countryListResponse.getData().size();i<len;++i){
                        countryInfo = new CountryInfo();
                        CountryListResponse.CountryEntry countryEntry = (CountryListResponse.CountryEntry) countryListResponse.getData().get(i);

                        String iso2 = countryEntry.getIso2();
                        countryInfo.setIso2(iso2);
                        String countryName = countryEntry.getCountryName();
                        countryInfo.setCountryName(getCountryDisplayName(iso2, countryName));
                        countryInfo.setRegionCode(countryEntry.getRegionCode());

                        // Overwrites the region code set just above with the name that regionNames
                        // maps to the country's sort order.
                        countryInfo.setRegionCode(CountryInfo.regionNames.get(countryInfo.getSortOrder()));
                        // For zh-CN and zh-TW the sort key is the pinyin initial and the search
                        // name is the full pinyin; other locales use the first letter in upper
                        // case, so "France" gets "F", plus the whole name in lower case. An empty
                        // country name makes substring throw.
                        if (locale.equalsIgnoreCase("zh-CN") || locale.equalsIgnoreCase("zh-TW")) {
                            countryInfo.setSortKey(PinyinUtils.getPinyinInitial(countryInfo.getCountryName()));
                            countryInfo.setEnglishName(PinyinUtils.toPinyin(countryInfo.getCountryName()));
                        }else {
                            countryInfo.setSortKey(countryInfo.getCountryName().substring(0, 1).toUpperCase(currentLocale));
                            countryInfo.setEnglishName(countryInfo.getCountryName().toLowerCase(currentLocale));
                        }
                        countries.add(countryInfo);
                    }
                    Collections.sort(countries, new CountrySortComparator());
                    // For type 4 two package rows are added after sorting, so they lead the list;
                    // the global row is inserted at index 0 last and so comes first, ahead of the
                    // countries row.
                    if(type==4){
                        CountryInfo country = new CountryInfo();
                        country.setCountryName(getString(R.string.countries_packages));
                        country.setIso2("countries");
                        country.setSortKey("#");
                        if (locale.equalsIgnoreCase("zh-CN") || locale.equalsIgnoreCase("zh-TW")) {
                            country.setEnglishName(PinyinUtils.toPinyin(country.getCountryName()));
                        }else {
                            country.setEnglishName(country.getCountryName().toLowerCase(currentLocale));
                        }
                        countries.add(0,country);

                        country = new CountryInfo();
                        country.setCountryName(getString(R.string.global_packages));
                        country.setIso2("global");
                        country.setSortKey("#");
                        if (locale.equalsIgnoreCase("zh-CN") || locale.equalsIgnoreCase("zh-TW")) {
                            country.setEnglishName(PinyinUtils.toPinyin(country.getCountryName()));
                        }else {
                            country.setEnglishName(country.getCountryName().toLowerCase(currentLocale));
                        }
                        countries.add(0,country);
                    }
                    adapter.clearItems();
                    adapter.setData(countries, true);
                    adapter.notifyDataSetChanged();
                }

                @Override
                protected void _onError(String code, String msg) {

                    ServerErrorHandler.handleErrorCode(code, msg);
                }

            });
    }

    /**
     * Appends the Saipan label in parentheses for ISO2 "MP"; a null iso2 throws
     * NullPointerException.
     */
    private String getCountryDisplayName(String iso2, String countryName) {
        if (iso2.equals("MP")) {
            return countryName + " (" + getString(R.string.saipan) + ")";
        }
        return countryName;
    }

    /**
     * 获取搜索关键字.
     */
    private String getFilterKeyword() {
        // The result always starts with ':', so an empty box gives ":" and "fr" gives ":fr".
        StringBuilder keyword = new StringBuilder();
        char splitter = ':';
        keyword.append(splitter);
        String name = keywordEdit.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            keyword.append(name);
        }
        return keyword.toString();
    }
}
