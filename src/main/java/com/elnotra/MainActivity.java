/*
 * Runs the main screen as five bottom tabs: a product list, brand sales, a nine-channel list, a
 * "worth" list and the settings screen. Each tab has its own container, and the first four build a
 * fresh fragment from a Bundle of arguments into that container. A tab's fragment is rebuilt only
 * when it does not exist yet or when its refresh time is more than expireTime minutes old; the
 * matching shared MApplication list is cleared at the same moment. A background thread loads ad
 * and brand-sale data, and a main-thread Handler uses the result to show or hide brand buttons,
 * prefetch ad images and maybe open a guide screen. The back key returns to the first tab, and a
 * second press within two seconds clears caches and closes.
 */
package com.elnotra;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.elnotra.activity.CheckInActivity;
import com.elnotra.comp.BrandSaleUtils;
import com.elnotra.comp.CFun;
import com.elnotra.comp.DateUtil;
import com.elnotra.comp.DownLoadImage;
import com.elnotra.comp.MainPreferences;
import com.elnotra.comp.NewAdUtils;
import com.elnotra.comp.loginHistory;
import com.elnotra.entities.BrandSale;
import com.elnotra.entities.NewAdInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the listener for the bottom tab group itself; the three category groups get anonymous
 * listeners in onCreate.
 */
public class MainActivity extends FragmentActivity  implements RadioGroup.OnCheckedChangeListener{
    public static final String TAG = "xdz";
    private RadioGroup group;
    private RadioGroup groupNine;
    private RadioGroup groupZdg;
    private HorizontalScrollView hZDGView; 
    /**
     * Screen width in pixels, read once in onCreate. It sets the button widths and is passed to
     * the worth and brand fragments as "mwidth".
     */
    private int mobileWidth;
    private FragmentManager fragmentManager;
    /**
     * Shared by every Get* method, each of which begins and commits a new transaction before the
     * next one starts.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Each of these fragment fields holds the last fragment put into its container. A null value
     * is what triggers the first load when its tab is chosen.
     */
    private ProductFragment fragment;
    private ProductFragment fragment9;
    private WorthFragment worthFragment;
    private BrandFragment brandFragment;
    private SettingActivity setFragment;
    private boolean haveNetwork = true;
    private Button Btnsearch, BtnCheckIn;
    private TextView tvTitle;
    private FrameLayout titleFrame; 
    private UpdateManager mUpdateManager;
    /**
     * These per-tab refresh times start at construction, so no tab counts as expired for the first
     * hour; the null-fragment checks handle the first load.
     */
    private Date lastRefreshDate = new Date();
    private Date lastRefreshDateZDG = new Date();
    private Date lastRefreshDatePP = new Date();
    private Date lastRefreshDate9 = new Date();
    /**
     * Used only by onActivityResult to rebuild the product list. This class never reassigns them,
     * so that rebuild uses channel 1 and category 0.
     */
    private int currentCategoryId = 0;
    private int p_type = 1;
    /**
     * Compared with DateUtil.GetMinutes(now, last refresh). A tab reloads only once that value
     * exceeds 60.
     */
    private int expireTime = 60;
    /**
     * The number of back presses still allowed before exit. At 0 the next back press on the first
     * tab closes the activity. A delayed task sets it back to 1 after 2000 ms.
     */
    private int exitBackStep = 1;
    /**
     * Array positions, not the ids in the button names, drive the auto-scroll math in
     * GetWorthClass and GetBrandClass.
     */
    private RadioButton[] worthButton, brandButton;
    
    /**
     * Maps a BrandSale big-class number to its button so showBrandRadio can hide empty categories.
     * The keys do not always match the id suffix: key 6 is radio_brand7, key 8 is radio_brand9.
     * Buttons 97, 98 and 99 have no key, so they are never hidden.
     */
    private Map<Integer, RadioButton> bigClassMap = new HashMap<Integer, RadioButton>();
   
    /**
     * Written on the InitGridData worker thread and read by the handler after the message arrives.
     */
    private List<BrandSale> brandSaleMenus;
    private HorizontalScrollView hBrandView; 
    private RadioGroup groupbrand;
    private boolean showGuide = false;
    /**
     * The ad loaded on the worker thread. It is left null until the first load finishes.
     */
    private NewAdInfo newAd = null;
    
    /**
     * The ad id stored in preferences. An ad with the same id skips the image prefetch and the
     * guide recompute.
     */
    private String adCode  = "";
    /**
     * Taken from the "froms" extra. It shortens the prefetch delay when non-empty and blocks the
     * guide when it equals "mainguid". onResume clears it whenever a tab reloads.
     */
    private String fromActivity = "";
    
    private Context context;
    /**
     * Loaded once in onCreate and set as the top drawable of the brand bottom button each time
     * that tab is chosen.
     */
    Drawable drawableTop;
    RadioButton rbrandBtn;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_main);
        
        //微信注册 给程序绑定ID号
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, null);
        // Registers the app id with the IWXAPI instance before anything else on the screen is
        // built.
        wxapi.registerApp(MApplication.WX_APP_ID);
        
        MainPreferences mPreferences = new MainPreferences();
        mPreferences.initPreferences(this);
        // The user's sex goes into a static field on MApplication, where other screens can read
        // it.
        MApplication.currentUserSex =  mPreferences.getUserSex();   
        adCode =  mPreferences.getAdCode();
        Btnsearch = (Button) findViewById(R.id.searchBtn); 
        BtnCheckIn = (Button) findViewById(R.id.btnCheckIn);
        tvTitle = (TextView) findViewById(R.id.TextViewcategoryName);
        titleFrame  = (FrameLayout) findViewById(R.id.fTitle);
        
        
        //检查版本更新
        mUpdateManager = new UpdateManager(this);        
        mUpdateManager.CheckVersion(false);    
        //处理是否使用历史登录用户
        new loginHistory(this).UpdateStatus();
        
        // Must be set before GetUserCenter and the first GetFragment call below, because every
        // Get* method begins its transaction on it.
        fragmentManager = this.getSupportFragmentManager();
        group = (RadioGroup) findViewById(R.id.bottom_group);
        group.setOnCheckedChangeListener(MainActivity.this);
        
        groupNine= (RadioGroup) findViewById(R.id.nineclass_group);
        // A change in the nine-channel bar always builds a new fragment. No expiry check applies
        // here.
        groupNine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {    
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                GetProduct9();
            }
        });
        
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mobileWidth = dm.widthPixels;
        hZDGView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView); 
        groupZdg = (RadioGroup) findViewById(R.id.zdg_group);  
        groupZdg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {    
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Clears the cached worth list only when it is older than expireTime.
                    // GetWorthClass then runs on every selection change either way.
                    if(lastRefreshDateZDG !=null &&  DateUtil.GetMinutes( new Date(),  lastRefreshDateZDG) > expireTime){
                         lastRefreshDateZDG = new Date(); 
                        MApplication.productListZDG.clear();
                    }
                    GetWorthClass(0);
            }
        });
        
        //组建品牌特卖列表
        hBrandView = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewBrand); 
        groupbrand =  (RadioGroup) findViewById(R.id.brandclass_group);
        groupbrand.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {    
            public void onCheckedChanged(RadioGroup group, int childid) {
                    // Same rule as the worth bar: the shared brand list is cleared only when
                    // stale, but the fragment is rebuilt on each change.
                    if(lastRefreshDatePP !=null &&  DateUtil.GetMinutes( new Date(),  lastRefreshDatePP) > expireTime){
                        MApplication.productBrandList.clear();
                         lastRefreshDatePP = new Date(); 
                    }
                    GetBrandClass(0);
            }
        });            
        
        // Puts the settings fragment into container 5 up front, so choosing radio_5 later only has
        // to make the container visible.
        GetUserCenter();
        
        //组建值得逛按钮
        worthButton = new RadioButton[11];
        worthButton[0] = (RadioButton) findViewById(R.id.radio_zdg0); 
        worthButton[1] = (RadioButton) findViewById(R.id.radio_zdg1);
        worthButton[2] = (RadioButton) findViewById(R.id.radio_zdg2);
        worthButton[3] = (RadioButton) findViewById(R.id.radio_zdg3);
        worthButton[4] = (RadioButton) findViewById(R.id.radio_zdg4);
        worthButton[5] = (RadioButton) findViewById(R.id.radio_zdg5);
        worthButton[6] = (RadioButton) findViewById(R.id.radio_zdg6);
        worthButton[7] = (RadioButton) findViewById(R.id.radio_zdg7);
        worthButton[8] = (RadioButton) findViewById(R.id.radio_zdg8);
        worthButton[9] = (RadioButton) findViewById(R.id.radio_zdg9);   
        worthButton[10] = (RadioButton) findViewById(R.id.radio_zdg10); 
        
        //组建品牌特卖按钮
        brandButton = new RadioButton[12];
        brandButton[0] = (RadioButton) findViewById(R.id.radio_brand99);
        brandButton[1] = (RadioButton) findViewById(R.id.radio_brand98);
        brandButton[2] = (RadioButton) findViewById(R.id.radio_brand97);
        
        brandButton[3] = (RadioButton) findViewById(R.id.radio_brand1);
        brandButton[4] = (RadioButton) findViewById(R.id.radio_brand5);
        brandButton[5] = (RadioButton) findViewById(R.id.radio_brand3);
        brandButton[6] = (RadioButton) findViewById(R.id.radio_brand9);
        brandButton[7] = (RadioButton) findViewById(R.id.radio_brand7);
        brandButton[8] = (RadioButton) findViewById(R.id.radio_brand4);
        brandButton[9] = (RadioButton) findViewById(R.id.radio_brand8);
        brandButton[10] = (RadioButton) findViewById(R.id.radio_brand2);
        brandButton[11] = (RadioButton) findViewById(R.id.radio_brand10);      
        
        // Keys 1 to 9 are the big-class values that can arrive in BrandSale entries.
        bigClassMap.put(1, (RadioButton) findViewById(R.id.radio_brand1));   
        bigClassMap.put(2, (RadioButton) findViewById(R.id.radio_brand2));  
        bigClassMap.put(3, (RadioButton) findViewById(R.id.radio_brand3));  
        
        bigClassMap.put(4, (RadioButton) findViewById(R.id.radio_brand4));  
        bigClassMap.put(5, (RadioButton) findViewById(R.id.radio_brand5));  
        bigClassMap.put(6, (RadioButton) findViewById(R.id.radio_brand7));  
        
        bigClassMap.put(7, (RadioButton) findViewById(R.id.radio_brand8));     
        bigClassMap.put(8, (RadioButton) findViewById(R.id.radio_brand9)); 
        bigClassMap.put(9, (RadioButton) findViewById(R.id.radio_brand10)); 
       
        // Has to run after mobileWidth is read and both button arrays are filled, because both
        // width methods index those arrays.
        SetWorthItemWidth();//  set the radiogroup showing layout            
        SetBrandButtonWidth();
        
        // Checked only once. GetFragment reads this flag each time it builds the product fragment.
        haveNetwork  = CFun.isNetworkConnected(this);  
        
        
        Bundle bundle=  this.getIntent().getExtras();
        String startClass = bundle.getString("to", "");
        fromActivity =  bundle.getString("froms", ""); 
        // A "to" extra of "zdg" opens on the worth tab. Any other value loads the default product
        // list with channel 0 and category 0.
        if(startClass.equals("zdg")){
            group.check(R.id.radio_4);  
            onCheckedChanged(group, R.id.radio_4); 
        }else{
            GetFragment(0,0);
        }           
        
        Btnsearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                 Intent intent = new Intent();
                 intent.setClass(MainActivity.this,SearchActivity.class);
                 // Starts the search screen with FLAG_ACTIVITY_NEW_TASK, unlike the check-in
                 // screen below, which starts with no flags.
                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 startActivity(intent);   
            } 
        });
        
        BtnCheckIn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CheckInActivity.class);
                startActivity(intent);
            } 
        });
        
        context=this;

        // Fetches the drawable through context, which is assigned on the line just above, so these
        // two lines must stay in this order.
        drawableTop=context.getResources().getDrawable(R.drawable.bottom_button5);
        rbrandBtn =(RadioButton)findViewById(R.id.radioBrand_5);
        
        // Runs last, after adCode and fromActivity are set, because the handler reads both when
        // the data arrives.
        InitGridData();
    } 
    

    /**
     * Fits four brand buttons per screen width: each one is a quarter of the width minus 60, plus
     * 30 px of margin on each side. For example, at 1080 px the width is 270 - 60 = 210, and 210 +
     * 30 + 30 = 270, which is exactly a quarter. Every element's params must be
     * LinearLayout.LayoutParams or the cast throws.
     */
    private void SetBrandButtonWidth(){
        int itemWidth = mobileWidth/4-60;
        for(int i=0;i<brandButton.length;i++){
            LinearLayout.LayoutParams pam = (LinearLayout.LayoutParams) brandButton[i].getLayoutParams();
            pam.width = itemWidth;    
            pam.rightMargin = 30;
            pam.leftMargin = 30;
            brandButton[i].setLayoutParams(pam);
        }           
    }      

    /**
     * Fits five worth buttons per screen. The widths are only changed when a fifth of the screen
     * is over 60 px, which means a width of at least 305 under integer division; otherwise the
     * layout's own widths stay. For example, at 1080 px each button becomes 216 px wide.
     */
    private void SetWorthItemWidth(){
        int itemWidth = mobileWidth/5; 
        if(itemWidth > 60){
            for(int i=0;i<worthButton.length;i++){
                LinearLayout.LayoutParams pam = (LinearLayout.LayoutParams) worthButton[i].getLayoutParams();
                pam.width = itemWidth;      
                worthButton[i].setLayoutParams(pam);
            }        
        }
    }
    /**
     * Starts by hiding every category bar and content container, showing the title bar and hiding
     * search. The chosen case then reveals only what its tab needs. Containers keep their
     * fragments while hidden, so switching back to a fresh tab shows the old content without
     * reloading.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) { 
        FrameLayout fl = (FrameLayout) this.findViewById(R.id.zdgClass);
        FrameLayout fb = (FrameLayout) this.findViewById(R.id.brandClass);
        FrameLayout f9 = (FrameLayout) this.findViewById(R.id.nineClass);
        fl.setVisibility(View.GONE);
        fb.setVisibility(View.GONE);
        f9.setVisibility(View.GONE);
        FrameLayout fc1 = (FrameLayout) this.findViewById(R.id.fragment_container1);
        RelativeLayout  fc1Panel = (RelativeLayout) this.findViewById(R.id.fragment_container1Panel);
        FrameLayout fc2 = (FrameLayout) this.findViewById(R.id.fragment_container2);
        FrameLayout fc3 = (FrameLayout) this.findViewById(R.id.fragment_container3);
        FrameLayout fc4 = (FrameLayout) this.findViewById(R.id.fragment_container4);
        FrameLayout fc5 = (FrameLayout) this.findViewById(R.id.fragment_container5);
        fc1Panel.setVisibility(View.GONE);
        fc2.setVisibility(View.GONE);
        fc3.setVisibility(View.GONE);
        fc4.setVisibility(View.GONE);
        fc5.setVisibility(View.GONE);
        titleFrame.setVisibility(View.VISIBLE);
        Btnsearch.setVisibility(View.GONE);
        
        // Only the radio_1 case shows BtnCheckIn and only radio_4 hides it. The other tabs leave
        // it as the previous tab set it.
        switch (checkedId) {
        case R.id.radio_1:
            tvTitle.setText("今日9块9");
            Btnsearch.setVisibility(View.VISIBLE);
            BtnCheckIn.setVisibility(View.VISIBLE);
            // The product tab also reloads when the current fragment reports isError(), not only
            // when it is missing or expired.
            if(fragment ==null || fragment.isError() || (lastRefreshDate !=null &&  DateUtil.GetMinutes( new Date(),  lastRefreshDate) > expireTime)){
                // Removes the old views from fc1 before the replacement fragment is committed.
                fc1.removeAllViews();
                lastRefreshDate = new Date();
                MApplication.productClassFirstList.clear();
                GetFragment(0,0);
            }
            fc1Panel.setVisibility(View.VISIBLE);
            break;           
        case R.id.radioBrand_5:
            titleFrame.setVisibility(View.GONE);
            tvTitle.setText("品牌特卖");
            fb.setVisibility(View.VISIBLE);
            fc2.setVisibility(View.VISIBLE);
            if(brandFragment ==null || (lastRefreshDatePP !=null &&  DateUtil.GetMinutes( new Date(),  lastRefreshDatePP) > expireTime)){
                lastRefreshDatePP = new Date();
                MApplication.productBrandList.clear();                
                GetBrandClass(0);
            }
            
            rbrandBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawableTop, null, null);
            break;
        // The nine tab clears productClassFirstList, the same shared list that the radio_1 case
        // clears.
        case R.id.radio_3:          
            titleFrame.setVisibility(View.GONE);
            f9.setVisibility(View.VISIBLE);
            fc3.setVisibility(View.VISIBLE);
            if(fragment9 == null || (lastRefreshDate9 !=null &&  DateUtil.GetMinutes( new Date(),  lastRefreshDate9) > expireTime)){
                lastRefreshDate9 = new Date();
                MApplication.productClassFirstList.clear();
                GetProduct9();
            }
            break;    
        case R.id.radio_4:   
            tvTitle.setText("值得逛");
            fl.setVisibility(View.VISIBLE);
            fc4.setVisibility(View.VISIBLE);
            BtnCheckIn.setVisibility(View.GONE);
            if(worthFragment ==null || (lastRefreshDateZDG !=null &&  DateUtil.GetMinutes( new Date(),  lastRefreshDateZDG) > expireTime)){
                lastRefreshDateZDG = new Date();
                MApplication.productListZDG.clear();
                GetWorthClass(0);
            }
            break;            
        // Nothing needs loading here: GetUserCenter has already placed the settings fragment in
        // container 5.
        case R.id.radio_5:
            titleFrame.setVisibility(View.GONE);
            fc5.setVisibility(View.VISIBLE);  
            break;   
        }
    }  
    
    /**
     * Maps the checked nine-bar button to a channel: nine1 to 9, nine2 to 3, nine3 to 4, nine4 to
     * 5. Channel 9 is also kept when none of these four is checked. A new fragment always replaces
     * whatever is in container 3.
     */
    private void GetProduct9(){
        int channel =9;
        switch (groupNine.getCheckedRadioButtonId()) {
        case R.id.radio_nine1:
            channel =9;
            break;     
        case R.id.radio_nine2:
            channel =3;
            break;     
        case R.id.radio_nine3:
            channel =4;
            break;   
        case R.id.radio_nine4:
            channel =5;
            break;   
        }    
        fragment9 = new ProductFragment();
        fragmentTransaction= fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("channel", channel);
        fragment9.setArguments(bundle); 
        fragmentTransaction.replace(R.id.fragment_container3, fragment9); 
        // commitAllowingStateLoss lets this commit run even after the activity state has been
        // saved, at the cost that such a change may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();          
    }
    
    /**
     * Runs on the main thread from the handler. A mapped big class with a positive total is shown
     * and one with a total of 0 or less is hidden. Entries whose class has no map key are ignored,
     * and buttons with no entry keep their current visibility.
     */
    private void showBrandRadio(){
        for (BrandSale brandSale : brandSaleMenus) {  
            int bigClass = brandSale.getBclass();
            if(bigClassMap.containsKey(bigClass)){
                if(brandSale.getTotal() >0){
                    bigClassMap.get(bigClass).setVisibility(View.VISIBLE);
                }else{
                    bigClassMap.get(bigClass).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with RESULT_OK and a true "boo_settingorder" extra rebuilds the product
        // list. Every result is then passed on to the settings fragment, whatever its code.
        if (1 == requestCode && RESULT_OK == resultCode) {
            if (data.getBooleanExtra("boo_settingorder", false)) {
                GetFragment(p_type, currentCategoryId);
            }
        }
        setFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the settings fragment with an empty argument Bundle and replaces container 5. Any
     * exception is swallowed, so the container can stay empty.
     */
    public void GetUserCenter() {
        try {
            setFragment = new SettingActivity();
            fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            setFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.fragment_container5, setFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }    
  
    /**
     * Finds the class number from the checked worth button, or 0 for radio_zdg0 or no selection.
     * That number is passed as "bigclass" along with brandid 0.
     */
    private void GetWorthClass(int bigClass) {
        int wI = 0;
        switch (groupZdg.getCheckedRadioButtonId()) {
        case R.id.radio_zdg1:
            wI =1;
            break;
        case R.id.radio_zdg2:
            wI =2;
            break;
        case R.id.radio_zdg3:
            wI =3;
            break;
        case R.id.radio_zdg4:
            wI =4;
            break;
        case R.id.radio_zdg5:
            wI =5;
            break;
        case R.id.radio_zdg6:
            wI =6;
            break;
        case R.id.radio_zdg7:
            wI =7;
            break;
        case R.id.radio_zdg8:
            wI =8;
            break;
        case R.id.radio_zdg9:
            wI =9;
            break;
        case R.id.radio_zdg10:
            wI =10;
            break; 
        }
        
        int left = 0;
        // Scrolls so the button two before the selected one sits at the left edge, keeping the
        // selection third from the left. For example, class 5 scrolls to worthButton[3].getLeft(),
        // while classes 0 to 2 scroll to 0.
        if(wI>2){
            left = worthButton[wI-2].getLeft();
        }

        hZDGView.smoothScrollTo(left, 0);
        
        try {
            worthFragment  = new WorthFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putInt("bigclass",wI);
            bundle.putInt("mwidth", mobileWidth);
            bundle.putInt("brandid", 0);
            worthFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.fragment_container4, worthFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }       
    }
    
    
    /**
     * Two separate lookups happen here: brandId is the number passed to the fragment as "bclass",
     * and brandIndex is the array slot used for scrolling. Both default to 1 when nothing matches.
     */
    private void GetBrandClass(int bigClass){
         int  brandId = 1;
         switch (groupbrand.getCheckedRadioButtonId()) {
         case R.id.radio_brand99: 
             brandId = 99;
             break;   
         case R.id.radio_brand98: 
             brandId = 98;
             break;   
         case R.id.radio_brand97: 
             brandId = 97;
             break;   
         case R.id.radio_brand1: 
             brandId = 1;
             break;   
         case R.id.radio_brand5: 
             brandId = 5;
             break;    
         case R.id.radio_brand3:
             brandId = 3;
             break;  
         case R.id.radio_brand9:
             brandId = 9;
             break;          
         case R.id.radio_brand7:
             brandId = 7;
             break;  
         case R.id.radio_brand4:
             brandId = 4;
             break; 
         case R.id.radio_brand8:
             brandId = 8;
             break; 
         case R.id.radio_brand2:
             brandId = 2;
             break;     
         case R.id.radio_brand10:
             brandId = 10;
             break;  
         } 
         
         
         
         int brandIndex = 1;
         for(int i=0;i<brandButton.length;i++){    
             // findViewById with the checked id returns the same button object stored in the
             // array, so reference equality finds its slot.
             if (brandButton[i] == findViewById(groupbrand.getCheckedRadioButtonId())) {
                 brandIndex =i;
                 break;
             }           
         } 
         
         //  auto Scroll
        if(brandIndex> 0)
            brandIndex =brandIndex-1;  
         
        // Steps back one slot so the previous button stays visible, then subtracts the 30 px
        // margin and clamps at 0. For example, radio_brand9 is in slot 6, so the scroll goes to
        // brandButton[5].getLeft() - 30. If no slot matches, the default of 1 becomes 0 and the
        // scroll goes to the first button.
        int left = brandButton[brandIndex].getLeft()-30;
        if(left<0)
            left = 0;
        hBrandView.smoothScrollTo(left, 0);
        
         try {
             brandFragment  = new BrandFragment();
             fragmentTransaction = fragmentManager.beginTransaction();
             Bundle bundle = new Bundle();
             bundle.putInt("mwidth", mobileWidth);
             bundle.putInt("bclass", brandId);   
             brandFragment.setArguments(bundle);
             fragmentTransaction.replace(R.id.fragment_container2, brandFragment);
             fragmentTransaction.commitAllowingStateLoss();
             
         } catch (Exception e) {
         }              
    }
    
    
    /**
     * Builds the product-list fragment for container 1 with the given channel and category.
     * "index" is always 1, and "isfirst" depends on haveNetwork.
     */
    public void GetFragment(int channel,int catid) {
        int isFirst = 0;
        // isfirst is 1 only if the network was connected when onCreate ran. haveNetwork is not
        // updated later.
        if(haveNetwork){
            isFirst =1;
        }
        try{
            fragment = new ProductFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putInt("channel", channel);
            bundle.putInt("catid",catid);
            bundle.putInt("index", 1);   
            bundle.putInt("isfirst",isFirst);   
            fragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.fragment_container1, fragment);
            fragmentTransaction.commitAllowingStateLoss();
            
        }catch (Exception e){  
        }
    }
  
    
    /**
     * Returns true without adding any items to the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    
    
    /**
     * Handles the back key in two steps. On any tab but the first, back switches to the first tab,
     * and the group listener then runs onCheckedChanged. On the first tab, the first press shows a
     * toast and opens a 2000 ms window. A second press inside that window clears the three shared
     * lists and the image loader's memory and disc caches, then calls finish.
     */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	 boolean result = false; //这个考虑到是否截获菜单 键
    	  // Ignores keys once the activity is finishing.
    	  if(isFinishing()){ return result;}
            
            if (keyCode == KeyEvent.KEYCODE_BACK) { 
                if(group.getCheckedRadioButtonId()!=R.id.radio_1){
                             group.check(R.id.radio_1); 
                }else if(exitBackStep>0){
                    exitBackStep--;
                    Toast.makeText(context, "再按一次退出今日9块9", Toast.LENGTH_SHORT).show(); 
                    // Sets exitBackStep back to 1 after two seconds, so an exit needs two presses
                    // close together. The reset is skipped once the activity is finishing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!isFinishing()){
                                exitBackStep =1;
                            }
                        }
                    }, 2000);  
                }else{
                    MApplication.productBrandList.clear();
                    MApplication.productClassFirstList.clear();
                    MApplication.productListZDG.clear();
                    
                    ImageLoader imageLoader =ImageLoader.getInstance();
                    imageLoader.clearMemoryCache();
                    imageLoader.clearDiscCache();
                    finish();
                }                   
           } 
           else if (keyCode == KeyEvent.KEYCODE_MENU) {
               result =true;
           }
          return result;  
    }
    
   
    /**
     * Refreshes only the tab that is checked now, and only if it is older than expireTime. The
     * settings tab has no refresh. After a reload, fromActivity is cleared and InitGridData runs
     * again, so the ad and brand data are fetched again with the normal delay. The first onResume
     * after onCreate finds every time fresh and reloads nothing.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if(group.getCheckedRadioButtonId()==R.id.radio_1){
            if(lastRefreshDate !=null && DateUtil.GetMinutes(new Date(), lastRefreshDate) > expireTime){
                 lastRefreshDate = new Date();
                 MApplication.productClassFirstList.clear();
                 GetFragment(0, 0);    
                 fromActivity="";
                 InitGridData();
            } 
        }else if(group.getCheckedRadioButtonId()==R.id.radio_4){ 
            if(lastRefreshDateZDG !=null && DateUtil.GetMinutes(new Date(), lastRefreshDateZDG) > expireTime){
                lastRefreshDateZDG = new Date();  
                MApplication.productListZDG.clear();
                GetWorthClass(0);
                fromActivity="";
                InitGridData();
            } 
        }else if(group.getCheckedRadioButtonId()==R.id.radioBrand_5){ 
            if(lastRefreshDatePP !=null && DateUtil.GetMinutes(new Date(), lastRefreshDatePP) > expireTime){
                lastRefreshDatePP = new Date();  
                MApplication.productBrandList.clear(); 
                GetBrandClass(0);
                fromActivity="";
                InitGridData();
            } 
        }else if(group.getCheckedRadioButtonId()==R.id.radio_3){
            if(lastRefreshDate9 !=null && DateUtil.GetMinutes(new Date(), lastRefreshDate9) > expireTime){
                lastRefreshDate9 = new Date();  
                MApplication.productClassFirstList.clear(); 
                GetProduct9();
                fromActivity="";
                InitGridData();
            } 
        } 
    }
    
    public void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume call in onResume.
        MobclickAgent.onPause(this);
    }
    
    /**
     * The ad and brand-sale lookups run on a new thread. Their results are handed back through the
     * handler, so showGuide and view work happen on the main thread.
     */
    private void InitGridData(){
        
        // Both lookups share one try block. If either one throws, no message is sent, and the
        // brand buttons and ad state stay as they were, although newAd may already hold the new
        // value.
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                try {
                    newAd = new NewAdUtils().GetAdInfo();
                    brandSaleMenus = new BrandSaleUtils().GetBrandSale();
                    handler.sendMessage(handler.obtainMessage(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } 
        };
        // Starts a new thread on every call. Nothing cancels or joins it.
        new Thread(runnable).start() ;  
    }
    
    /**
     * Built during field initialization on the thread that creates the activity, so its messages
     * are handled on that thread's looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) { 
            if (msg.what == 0) {   
                showBrandRadio();
                // The ad images are prefetched after 5000 ms by default, or after 10 ms when the
                // screen was opened with a "froms" value.
                int delayMillis= 5000; 
                if(!fromActivity.equals("")){
                    delayMillis = 10;
                }
               // Ad images are fetched only for an ad whose id differs from the stored adCode.
               // showGuide is recomputed only in that case; otherwise it keeps its previous value.
               if(newAd!=null && newAd.Id>0 &&  !adCode.equals(String.valueOf(newAd.Id))){
                   showGuide = !DateUtil.CompareDateTime(newAd.StartDate);
                     new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each entry in adList is downloaded through DownLoadImage with the
                            // tag "adtwo".
                            for(int i=0;i<newAd.adList.size();i++){
                                new DownLoadImage().LoadImage(newAd.adList.get(i).imgUrl, "adtwo");
                            }
                        }}, delayMillis); 
                } 
                
                // Opens MainGuid2 2000 ms later and passes the whole NewAdInfo as the serializable
                // extra "newad". Because showGuide keeps its last value, a later message can open
                // the guide again.
                if(showGuide && !fromActivity.equals("mainguid")){  
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                             Intent loadingIntent = new Intent(MainActivity.this,MainGuid2.class);
                             Bundle bundle = new Bundle();
                             bundle.putSerializable("newad", newAd); 
                             loadingIntent.putExtras(bundle);
                             MainActivity.this.startActivity(loadingIntent);
                        }
                    }, 2000); 
                }     
            }  
        }    
    }; 
}
