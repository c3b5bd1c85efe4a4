/*
 * Displays one divination case as a six-line chart (a gua and, when lines move, its changed gua),
 * and handles the save, share, edit, delete and font actions for that case. onCreate reads the
 * case from the static LiuYaoState fields, resolves both guas through GuaUtil and picks the
 * changing or the static layout. It then fills the views through initThisGuaViews, initTimeViews
 * and fillThisGuaViews in that order, writes explanation lines and the line texts, records a
 * history row and starts FontScaleThread. Saving runs checkStoragePermission, then
 * lacksStoragePermission, then a settings dialog or onStoragePermissionGranted, then
 * showCollectDialog, saveCollection and submitCollection. Network replies come back through
 * onRequestSuccess and onRequestFailed, which read requestType to choose their message.
 */
package com.example.mls.mdsliuyao.pp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.example.mls.mdsliuyao.R;

import a.a.k.r;

import mds.liuyao.core.lib.AppState;
import mds.liuyao.core.lib.font.AppFontConfig;
import mds.liuyao.core.lib.gua.AppSettingsCancelListener;
import mds.liuyao.core.lib.gua.AppSettingsOpenListener;
import mds.liuyao.core.lib.gua.BackClickListener;
import mds.liuyao.core.lib.gua.CollectTypeChoiceListener;
import mds.liuyao.core.lib.gua.CollectTypeConfirmListener;
import mds.liuyao.core.lib.gua.CollectionClickListener;
import mds.liuyao.core.lib.gua.CollectionData;
import mds.liuyao.core.lib.gua.DeleteCancelListener;
import mds.liuyao.core.lib.gua.DeleteConfirmListener;
import mds.liuyao.core.lib.gua.EditCollectionCallback;
import mds.liuyao.core.lib.gua.EmptyCalc;
import mds.liuyao.core.lib.gua.FontClickListener;
import mds.liuyao.core.lib.gua.FontScaleThread;
import mds.liuyao.core.lib.gua.GanZhiCalendar;
import mds.liuyao.core.lib.gua.Gua;
import mds.liuyao.core.lib.gua.GuaBuilder;
import mds.liuyao.core.lib.gua.GuaUtil;
import mds.liuyao.core.lib.gua.LiuYaoState;
import mds.liuyao.core.lib.gua.LunarDate;
import mds.liuyao.core.lib.gua.NetworkCollectConfirmListener;
import mds.liuyao.core.lib.gua.PermissionSettingsCancelListener;
import mds.liuyao.core.lib.gua.PermissionSettingsOpenListener;
import mds.liuyao.core.lib.gua.ShareConfirmListener;
import mds.liuyao.core.lib.gua.ShowNoteListener;
import mds.liuyao.core.lib.gua.StorageSettingsCancelListener;
import mds.liuyao.core.lib.gua.StorageSettingsOpenListener;
import mds.liuyao.core.lib.gua.TitleCollectionClickListener;
import mds.liuyao.core.lib.gua.YaoCi;
import mds.liuyao.core.lib.gua.YaoSet;
import mds.liuyao.core.lib.gua.YongtiClickListener;
import mds.liuyao.core.lib.data.CollectionApi;
import mds.liuyao.core.lib.data.CollectionListState;
import mds.liuyao.core.lib.data.CollectionRequester;
import mds.liuyao.core.lib.data.FileStore;
import mds.liuyao.core.lib.data.FontScaler;
import mds.liuyao.core.lib.data.HistoryDb;
import mds.liuyao.core.lib.data.LocalCollectionDb;
import mds.liuyao.core.lib.data.MemberUtil;
import mds.liuyao.core.lib.data.NetActivity;
import mds.liuyao.core.lib.data.QuestionCallback;
import mds.liuyao.core.lib.data.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *
 *	卦例展示界面
 */
public class ShowLiuYaoForm extends NetActivity
{
    public YaoSet yaoSet;
    public AppState appState;
    /**
     * Dialog asking the user to open storage settings. It is kept in a field so that
     * onActivityResult can dismiss it once access has been granted. It is assigned in
     * onRequestPermissionsResult and on the API 30 and above path of checkStoragePermission.
     */
    public AlertDialog permissionDialog;

    public TextView  fontTv = null;
    public TextView  questionForTv = null;
    public TextView  questionForLabTv = null;
    public TextView  styleTv = null;
    public TextView  styleLabTv = null;
    public TextView  guashenTv = null;
    public LinearLayout guashenLl = null;
    public TextView  guashenNoteTv = null;
    public TextView  ssTv = null;
    public TextView  ssNoteTv = null;
    public TextView  questionTimeTv = null;
    public TextView  yearKeyTv = null;
    public TextView  monthKeyTv = null;
    public TextView  dayKeyTv = null;
    public TextView  xkTv = null;

    public TextView  monthDayKeyLabTv = null;
    public TextView  monthKeyLabTv = null;
    public TextView  dayKeyLabTv = null;
    public TextView  questionTimeLabTv = null;


    /**
     * The digit 0–5 in each per-line view name is a character index into the gua code and matches
     * the yao0–yao5 fields of Gua. The views are filled from suffix 5 down to 0, so suffix 5 is
     * the first row set on screen.
     */
    public TextView  liushen5Tv = null;
    public TextView  liushen4Tv = null;
    public TextView  liushen3Tv = null;
    public TextView  liushen2Tv = null;
    public TextView  liushen1Tv = null;
    public TextView  liushen0Tv = null;
    /**
     * These views first show the six relation text of thisGua for each line. When naGan is set,
     * the na gan text of the outer or inner trigram is appended to it.
     */
    public TextView  thisLiuqin5Tv = null;
    public TextView thisLiuqin4Tv = null;
    public TextView thisLiuqin3Tv = null;
    public TextView thisLiuqin2Tv = null;
    public TextView thisLiuqin1Tv = null;
    public TextView thisLiuqin0Tv = null;
    public TextView  toLiuqin5Tv = null;
    public TextView toLiuqin4Tv = null;
    public TextView toLiuqin3Tv = null;
    public TextView toLiuqin2Tv = null;
    public TextView toLiuqin1Tv = null;
    public TextView toLiuqin0Tv = null;

    /**
     * Each line image shows yangYaoDrawable when the matching character of the gua code is '1',
     * and yinYaoDrawable for any other character.
     */
    public ImageView thisYao5Iv = null;
    public ImageView thisYao4Iv = null;
    public ImageView thisYao3Iv = null;
    public ImageView thisYao2Iv = null;
    public ImageView thisYao1Iv = null;
    public ImageView thisYao0Iv = null;
    public ImageView toYao5Iv = null;
    public ImageView toYao4Iv = null;
    public ImageView toYao3Iv = null;
    public ImageView toYao2Iv = null;
    public ImageView toYao1Iv = null;
    public ImageView toYao0Iv = null;

    /**
     * Only the shiIndex and yingIndex rows receive "世" or "应". The other rows stay blank because
     * initThisGuaViews cleared them.
     */
    public TextView shiying5Tv = null;
    public TextView shiying4Tv = null;
    public TextView shiying3Tv = null;
    public TextView shiying2Tv = null;
    public TextView shiying1Tv = null;
    public TextView shiying0Tv = null;
    /**
     * The marker column of the changing layout gets "O" when the case's yaoCode character is '3',
     * "X" when it is '0', and stays empty for any other character.
     */
    public TextView toArraw5Tv = null;
    public TextView toArraw4Tv = null;
    public TextView toArraw3Tv = null;
    public TextView toArraw2Tv = null;
    public TextView toArraw1Tv = null;
    public TextView toArraw0Tv = null;

    public TextView thisGuaNameTv = null;
    public TextView  toGuaNameTv = null;

    /**
     * At most two rows get a "伏:" label, at the positions fuIndex1 and fuIndex2. If both indices
     * are the same, the second entry overwrites the first.
     */
    public TextView fushen0Tv = null;
    public TextView fushen1Tv = null;
    public TextView fushen2Tv = null;
    public TextView fushen3Tv = null;
    public TextView fushen4Tv = null;
    public TextView fushen5Tv = null;
    public TextView fuliuqin0Tv = null;
    public TextView fuliuqin1Tv = null;
    public TextView fuliuqin2Tv = null;
    public TextView fuliuqin3Tv = null;
    public TextView fuliuqin4Tv = null;
    public TextView fuliuqin5Tv = null;


    /**
     * Line texts of the original gua. fillThisGuaYaoCi sets them according to the showYcToGua and
     * showDongYcToGua preferences.
     */
    public TextView thisGauSyc0Tv = null;
    public TextView thisGauSyc1Tv = null;
    public TextView thisGauSyc2Tv = null;
    public TextView thisGauSyc3Tv = null;
    public TextView thisGauSyc4Tv = null;
    public TextView thisGauSyc5Tv = null;

    /**
     * Type label of each gua. The liuHe, liuChong, youHun and guiHun checks run in that order and
     * each one overwrites the text, so the last flag set decides the label.
     */
    public TextView thisTzTv = null;
    public TextView toTzTv = null;

    /**
     * Explanation lines under the chart. onCreate hides all of them first, then makes each one
     * visible only when its own condition produces text.
     */
    public TextView huakeExpTv = null;
    public TextView liuheExpTv = null;
    public TextView liucongExpTv = null;
    public TextView chishiExpTv = null;
    public TextView shikwExpTv = null;
    public TextView yingkwExpTv = null;
    public TextView dongyaoExpTv = null;

    public TextView yongtiBtnTv = null;

    public LinearLayout  duanyuLl = null;

    public TextView yaociTv = null;

    public TextView  collectionTv = null;

    /**
     * Names found by GuaUtil from LiuYaoState.yaoCode. If either is null, onCreate shows the input
     * error toast and builds no views.
     */
    public String thisGuaName = "";
    public String toGuaName = "";
    /**
     * Both guas must be found for hasData to become true. The rest of onCreate and every
     * collection step read their code, name, gong and line fields.
     */
    public Gua thisGua = null;
    public Gua toGua = null;
    /**
     * Day stem used for the six-spirit column. initTimeViews replaces this default with the first
     * character of the day ganzhi before fillThisGuaViews reads it.
     */
    public String dayStem = "甲";//日干
    /**
     * Empty branches for the day, set by initTimeViews through EmptyCalc. onCreate passes it to
     * GuaUtil.getKongWangText for the shi and ying lines.
     */
    public String kongWang = "";

    /**
     * Line images loaded once in onCreate and shared by both columns. If the yin image is null,
     * onCreate returns before any layout is set.
     */
    public Drawable yinYaoDrawable = null;
    public Drawable yangYaoDrawable = null;


    /**
     * Six relations of the changed gua's lines, measured against the original gua's gong. They are
     * set only on the changing path, where getDongYaoText reads their first characters.
     */
    public String toLiuqin5Name = ""; //变六亲
    public String toLiuqin4Name = "";
    public String toLiuqin3Name = "";
    public String toLiuqin2Name = "";
    public String toLiuqin1Name = "";
    public String toLiuqin0Name = "";

    /**
     * Line texts of the changed gua, present only in the changing layout. They stay null for a
     * static gua.
     */
    public TextView toGauSyc0Tv = null;
    public TextView toGauSyc1Tv = null;
    public TextView toGauSyc2Tv = null;
    public TextView toGauSyc3Tv = null;
    public TextView toGauSyc4Tv = null;
    public TextView toGauSyc5Tv = null;

    /**
     * Gua text rows, shown or set to GONE according to showYguaCiToGua.
     */
    public TextView  thisGauGcTv = null;
    public TextView toGauGcTv = null;


    /**
     * Preferences read once in onCreate: line texts for the changed gua, moving lines only for the
     * original gua, and gua text rows.
     */
    public boolean showYcToGua = false;
    public boolean showDongYcToGua = false;
    public boolean showYguaCiToGua = false;


    /**
     * Handler bound to this activity through a weak reference. Message 222 makes it reload the
     * stored font scale and reapply it to the views.
     */
    public FormHandler handler = new FormHandler(ShowLiuYaoForm.this);


    public LinearLayout questionForNoteLl = null;
    public TextView questionForShowNoteTv = null;
    public TextView  questionForNoteTv = null;
    public TextView  questionForNoteLabTv = null;


    public boolean yaoReady = false;

    public TextView  shiyingExpTv = null;

    /**
     * Third character (substring(2,3)) of the line text at shiIndex and yingIndex, taken in
     * fillThisGuaViews. Both go to getShiYingText, and shiBranch also feeds the gua shen polarity
     * when preference guashenyy is 2.
     */
    public String shiBranch = ""; // 世爻地支
    public String yingBranch = ""; // 应爻地支

    /**
     * Gua shen branch, together with the two branch groups derived from it, all computed in
     * fillThisGuaViews and joined into the text of guashenTv.
     */
    public String guaShen = "";//卦身
    public String xiangBranch = "";  //香地支
    public String chuangBranch = "";//床 地支

    /**
     * True only after both guas were found in onCreate. checkStoragePermission returns at once
     * while it is false, so saving is blocked when no chart was built.
     */
    public boolean hasData = false;
    /**
     * Preference ly_nagan. It appends na gan text to the six relation cells and makes
     * saveCollection store the day as a negative number.
     */
    public boolean naGan = false;

    // 网络收藏 与 分享
    public String collectionId = null;
    /**
     * Initial checked state of the two entries in collectTypeItems, in the same order. It is
     * handed to the multi-choice dialog in showCollectDialog.
     */
    public boolean []  collectTypeChecked = {true, true};
    public String [] collectTypeItems = {"本地收藏","网络收藏"};
    /**
     * saveCollection writes locally only when this and storageAvailable are both true. It sends to
     * the network only when networkCollectAllowed is true and isMember passes.
     */
    public boolean isLocalCollect = false;// 是否使用本地收藏
    public boolean networkCollectAllowed = false; // 是否使用网络收藏

    /**
     * Type of the pending network request: 0 for submit (set by submitCollection), 2 for delete
     * (set by deleteCollection), and 1 for modify. onRequestSuccess and onRequestFailed pick their
     * messages from it.
     */
    public int requestType = 0;


    // 底部条点击事件，
    public View.OnClickListener bottomClickListener = new View.OnClickListener()
    {
        // Routes bottom bar taps by view id. An unknown id does nothing.
        public void onClick(View v)
        {
            switch(v.getId())
            {
                case  R.id.pp_cut_copy_btn_ll:
                    captureScreen(ShowLiuYaoForm.this);
                    break;
                case R.id.pp_delete_btn_ll:
                    showDeleteConfirm(ShowLiuYaoForm.this);
                    break;
                case  R.id.pp_edit_btn_ll:
                    showEditDialog(ShowLiuYaoForm.this);
                    break;
                case  R.id.pp_collect_btn_ll:
                    // Saving always starts with the storage check, which decides whether the local
                    // option is offered before any dialog appears.
                    checkStoragePermission(ShowLiuYaoForm.this);
                    break;
                case  R.id.pp_share_btn_ll:
                    showShareConfirm(ShowLiuYaoForm.this);
                    break;
                default:
                    break;
            }

        }
    };

    // getResources() 中字体缩放的缓存
    public int fontReadCount = 0;
    /**
     * Counters that make getResources do its SharedPreferences work only on the first call.
     * getResources runs very often, so a fresh read on every call would repeat disk access.
     */
    public int prefReadCount = 0;
    /**
     * Scale read from app_font/font_scale on the first non-fixed getResources call. The value 0.0
     * means nothing is stored, and both 0.0 and 1.0 leave the configuration unchanged.
     */
    public float cachedFontScale = 1.0f;


    // 用于底部控制面板字体设置事件
    public View.OnClickListener  fontScaleClickListener = new View.OnClickListener()
    {
        // Enlarge passes 1 and shrink passes 2 to adjustFontScale. Reset stores 1.0 and recreates
        // the activity.
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.pp_bottom_adjust_font_add:
                    changeFontScale(ShowLiuYaoForm.this, 1);
                    break;
                case R.id.pp_bottom_adjust_font_sub:
                    changeFontScale(ShowLiuYaoForm.this, 2);
                    break;
                case R.id.pp_bottom_adjust_font_reset:
                    resetFontScale(ShowLiuYaoForm.this);
                    break;

                default:
                    break;
            }
        }
    };

    // true 表示有本地存储权限，可选择本地收藏
    public boolean storageAvailable = false;

    // 存储权限
    public String [] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * lacksStoragePermission rebuilds this text on every call on API 23–29.
     */
    public String deniedPermissionText = "";

    // 提示开启的权限， 用于提示
    public List<String> deniedPermissions = new ArrayList<>();
    /**
     * Labels for the denied permission text. This list must hold one label per storagePermissions
     * entry, in the same order, before lacksStoragePermission runs on API 23–29, because that
     * method looks up the label by the permission's position.
     */
    public List<String> permissionLabels = new ArrayList<String>();

    /**
     *	onCreate，也是初次运行时调用的。
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // All four display flags come from the app_liuyao_set preferences and default to false.
        // They are read before any view is built, because the fill steps below branch on them.
        this.naGan = this.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("ly_nagan", false);
        showYcToGua = this.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("ly_showyctogua", false);
        showDongYcToGua = this.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("ly_showdongyctogua", false);
        showYguaCiToGua = this.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("ly_showyguacitogua", false);


        // A new display is never in edit mode. showEditDialog sets this to true and
        // showCollectDialog sets it back to false.
        LiuYaoState.isEditing = false;
        yinYaoDrawable = this.getResources().getDrawable(R.drawable.yinyao);
        yangYaoDrawable = this.getResources().getDrawable(R.drawable.yangyao);
        // Only the yin image is checked. Returning here leaves no layout and hasData false, so any
        // action that needs the chart is blocked.
        if(yinYaoDrawable == null)
        {
            Log.v("test", "!initYaoDb()");
            return;
        }


        GuaUtil gu = new GuaUtil();

        // Both names come from the same yaoCode. A null for either one stops gua lookup below.
        thisGuaName = gu.getThisGuaName(LiuYaoState.yaoCode);


        toGuaName = gu.getToGuaName(LiuYaoState.yaoCode);
        boolean getGuaNameOk = true;

        // A null name skips findGua entirely, and getGuaOk stays false.
        if(thisGuaName == null || toGuaName == null)
        {
            Log.v("test", "thisGuaName == null ||toGuaName == null");
            getGuaNameOk = false;
        }


        boolean getGuaOk = false;
        if(getGuaNameOk)
        {
            thisGua = gu.findGua(thisGuaName);
            toGua = gu.findGua(toGuaName);

            // Both Gua objects are required. If either is missing, the input error branch runs.
            if(thisGua !=null && toGua != null )
            {
                getGuaOk = true;
            }
            else
            {

                Log.v("test", "thisGua ==null ||toGua == null");
            }
        }



        if(getGuaOk)
        {
            hasData = true;
            // The label names this whole if-else. The break below leaves it when yaoCode is
            // shorter than six characters, skipping only the rest of the changed-gua work, and
            // onCreate continues with the shared views after the block.
            toGuaViews:
            if(LiuYaoState.isStaticGua() == false)
            {
                // The changing layout holds both columns. initThisGuaViews must run before
                // fillThisGuaViews, because fillThisGuaViews writes into the fields it finds.
                setContentView(R.layout.activity_show_liu_yao_form);
                initThisGuaViews();

                toGuaNameTv = (TextView) this.findViewById(R.id.liuyao_toguaname_tv);

                toTzTv = (TextView) this.findViewById(R.id.togua_tz_tv);
                // Clears the changed gua's type label so it stays empty unless one of the type
                // flags below sets it.
                toTzTv.setText("");

                toLiuqin5Tv = (TextView) this.findViewById(R.id.liuyao_toliuqin5_tv);
                toLiuqin4Tv = (TextView) this.findViewById(R.id.liuyao_toliuqin4_tv);
                toLiuqin3Tv = (TextView) this.findViewById(R.id.liuyao_toliuqin3_tv);
                toLiuqin2Tv = (TextView) this.findViewById(R.id.liuyao_toliuqin2_tv);
                toLiuqin1Tv = (TextView) this.findViewById(R.id.liuyao_toliuqin1_tv);
                toLiuqin0Tv = (TextView) this.findViewById(R.id.liuyao_toliuqin0_tv);


                toYao5Iv = (ImageView) this.findViewById(R.id.liuyao_toyao5_iv);
                toYao4Iv = (ImageView) this.findViewById(R.id.liuyao_toyao4_iv);
                toYao3Iv = (ImageView) this.findViewById(R.id.liuyao_toyao3_iv);
                toYao2Iv = (ImageView) this.findViewById(R.id.liuyao_toyao2_iv);
                toYao1Iv = (ImageView) this.findViewById(R.id.liuyao_toyao1_iv);
                toYao0Iv = (ImageView) this.findViewById(R.id.liuyao_toyao0_iv);

                toArraw5Tv = (TextView) this.findViewById(R.id.liuyao_arraw5_tv);
                toArraw4Tv = (TextView) this.findViewById(R.id.liuyao_arraw4_tv);
                toArraw3Tv = (TextView) this.findViewById(R.id.liuyao_arraw3_tv);
                toArraw2Tv = (TextView) this.findViewById(R.id.liuyao_arraw2_tv);
                toArraw1Tv = (TextView) this.findViewById(R.id.liuyao_arraw1_tv);
                toArraw0Tv = (TextView) this.findViewById(R.id.liuyao_arraw0_tv);
                // 清除文本
                toLiuqin5Tv.setText("");
                toLiuqin4Tv.setText("");
                toLiuqin3Tv.setText("");
                toLiuqin2Tv.setText("");
                toLiuqin1Tv.setText("");
                toLiuqin0Tv.setText("");
                toArraw5Tv.setText("");
                toArraw4Tv.setText("");
                toArraw3Tv.setText("");
                toArraw2Tv.setText("");
                toArraw1Tv.setText("");
                toArraw0Tv.setText("");

                toGauSyc0Tv = (TextView) this.findViewById(R.id.liuyao_togau_syc0_tv);
                toGauSyc1Tv = (TextView) this.findViewById(R.id.liuyao_togau_syc1_tv);
                toGauSyc2Tv = (TextView) this.findViewById(R.id.liuyao_togau_syc2_tv);
                toGauSyc3Tv = (TextView) this.findViewById(R.id.liuyao_togau_syc3_tv);
                toGauSyc4Tv = (TextView) this.findViewById(R.id.liuyao_togau_syc4_tv);
                toGauSyc5Tv = (TextView) this.findViewById(R.id.liuyao_togau_syc5_tv);
                toGauGcTv =(TextView) this.findViewById(R.id.liuyao_togau_gc_tv);

                // initTimeViews sets dayStem, kongWang and the gua shen views, and
                // fillThisGuaViews depends on all three, so this order must hold.
                initTimeViews();
                fillThisGuaViews();

                // Preference ly_toguagong adds the changed gua's gong after its name, as "name
                // :gong".
                boolean showToGuaGong = this.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE).getBoolean("ly_toguagong", false);

                if(showToGuaGong)
                {
                    toGuaNameTv.setText(toGua.name+" :" + toGua.gong);
                }
                else
                {
                    toGuaNameTv.setText(toGua.name);
                }



                // Each changed line's relation is computed against thisGua.gong rather than
                // toGua.gong. Changed lines are therefore read relative to the original palace.
                toLiuqin5Name = GuaUtil.getToLiuQin(thisGua.gong, toGua.yao5);
                toLiuqin4Name = GuaUtil.getToLiuQin(thisGua.gong, toGua.yao4);
                toLiuqin3Name = GuaUtil.getToLiuQin(thisGua.gong, toGua.yao3);
                toLiuqin2Name = GuaUtil.getToLiuQin(thisGua.gong, toGua.yao2);
                toLiuqin1Name = GuaUtil.getToLiuQin(thisGua.gong, toGua.yao1);
                toLiuqin0Name = GuaUtil.getToLiuQin(thisGua.gong, toGua.yao0);

                String toGuaInner = toGua.code.substring(0,3);
                String toGuaOuter = toGua.code.substring(3);

                toLiuqin5Tv.setText(toLiuqin5Name);
                toLiuqin4Tv.setText(toLiuqin4Name);
                toLiuqin3Tv.setText(toLiuqin3Name);
                toLiuqin2Tv.setText(toLiuqin2Name);
                toLiuqin1Tv.setText(toLiuqin1Name);
                toLiuqin0Tv.setText(toLiuqin0Name);




                if (naGan)
                {

                    String outerNaGan = " "+ gu.getNaGan(toGuaOuter, 1);
                    String innerNaGan = " "+  gu.getNaGan(toGuaInner, 2);

                    toLiuqin5Tv.setText(toLiuqin5Name+outerNaGan);
                    toLiuqin4Tv.setText(toLiuqin4Name+outerNaGan);
                    toLiuqin3Tv.setText(toLiuqin3Name+outerNaGan);
                    toLiuqin2Tv.setText(toLiuqin2Name+innerNaGan);
                    toLiuqin1Tv.setText(toLiuqin1Name+innerNaGan);
                    toLiuqin0Tv.setText(toLiuqin0Name+innerNaGan);
                }

                // Images follow toGua.code, the already changed gua. The markers below follow
                // LiuYaoState.yaoCode, the raw input.
                if(toGua.code.charAt(5) =='1')
                {
                    toYao5Iv.setImageDrawable(yangYaoDrawable);
                }
                else
                {
                    toYao5Iv.setImageDrawable(yinYaoDrawable);
                }

                if(toGua.code.charAt(4) =='1')
                {
                    toYao4Iv.setImageDrawable(yangYaoDrawable);
                }
                else
                {
                    toYao4Iv.setImageDrawable(yinYaoDrawable);
                }

                if(toGua.code.charAt(3) =='1')
                {
                    toYao3Iv.setImageDrawable(yangYaoDrawable);
                }
                else
                {
                    toYao3Iv.setImageDrawable(yinYaoDrawable);
                }

                if(toGua.code.charAt(2) =='1')
                {
                    toYao2Iv.setImageDrawable(yangYaoDrawable);
                }
                else
                {
                    toYao2Iv.setImageDrawable(yinYaoDrawable);
                }

                if(toGua.code.charAt(1) =='1')
                {
                    toYao1Iv.setImageDrawable(yangYaoDrawable);
                }
                else
                {
                    toYao1Iv.setImageDrawable(yinYaoDrawable);
                }

                if(toGua.code.charAt(0) =='1')
                {
                    toYao0Iv.setImageDrawable(yangYaoDrawable);
                }
                else
                {
                    toYao0Iv.setImageDrawable(yinYaoDrawable);
                }



                // Only the input characters '3' and '0' produce a marker. For example, with
                // yaoCode "310210", position 0 gets "O", position 2 gets "X", position 5 gets "X",
                // and positions 1, 3 and 4 stay empty.
                if(LiuYaoState.yaoCode.charAt(5) =='3')
                {
                    toArraw5Tv.setText("O");
                }
                if(LiuYaoState.yaoCode.charAt(5) =='0')
                {
                    toArraw5Tv.setText("X");
                }

                if(LiuYaoState.yaoCode.charAt(4) =='3')
                {
                    toArraw4Tv.setText("O");
                }
                if(LiuYaoState.yaoCode.charAt(4) =='0')
                {
                    toArraw4Tv.setText("X");
                }

                if(LiuYaoState.yaoCode.charAt(3) =='3')
                {
                    toArraw3Tv.setText("O");
                }
                if(LiuYaoState.yaoCode.charAt(3) =='0')
                {
                    toArraw3Tv.setText("X");
                }

                if(LiuYaoState.yaoCode.charAt(2) =='3')
                {
                    toArraw2Tv.setText("O");
                }
                if(LiuYaoState.yaoCode.charAt(2) =='0')
                {
                    toArraw2Tv.setText("X");
                }

                if(LiuYaoState.yaoCode.charAt(1) =='3')
                {
                    toArraw1Tv.setText("O");
                }
                if(LiuYaoState.yaoCode.charAt(1) =='0')
                {
                    toArraw1Tv.setText("X");
                }

                if(LiuYaoState.yaoCode.charAt(0) =='3')
                {
                    toArraw0Tv.setText("O");
                }
                if(LiuYaoState.yaoCode.charAt(0) =='0')
                {
                    toArraw0Tv.setText("X");
                }

                // Type labels overwrite each other in order, so if a gua had both liuHe and guiHun
                // set, "归魂卦" would remain.
                if(toGua.liuHe == 1)
                {
                    toTzTv.setText("六合卦");
                }


                if(toGua.liuChong == 1)
                {
                    toTzTv.setText("六冲卦");
                }

                if(toGua.youHun == 1)
                {
                    toTzTv.setText("游魂卦");
                }

                if(toGua.guiHun == 1)
                {
                    toTzTv.setText("归魂卦");
                }


                // Both buttons are set up in each layout branch. Their listener classes receive
                // this activity.
                collectionTv = (TextView) this.findViewById(R.id.liuyao_collection_tv);
                collectionTv.setOnClickListener(new  CollectionClickListener(this));
                yongtiBtnTv = (TextView) this.findViewById(R.id.liuyao_yongti_btn_tv);
                yongtiBtnTv.setOnClickListener(new  YongtiClickListener(this));

                // Original gua texts are filled before the changed gua's texts, so a return inside
                // fillThisGuaYaoCi does not stop the changed-gua step below.
                fillThisGuaYaoCi();

                // Only moving lines (input character '0' or '3') get the changed gua's line text.
                // The other cells keep whatever the layout gave them.
                if(showYcToGua)
                {
                    YaoCi thisYaoCi = gu.findYaoCi(toGua.name);
                    if(thisYaoCi !=null)
                    {
                        // A code shorter than six characters would make the charAt calls below
                        // throw. The break leaves the labeled block instead, which also skips the
                        // changed gua text row.
                        if(LiuYaoState.yaoCode.length()<6)
                        {
                            break toGuaViews;
                        }


                        if(LiuYaoState.yaoCode.charAt(0) =='0' || LiuYaoState.yaoCode.charAt(0) =='3')
                        {
                            toGauSyc0Tv.setText(thisYaoCi.yao0);
                        }

                        if(LiuYaoState.yaoCode.charAt(1) =='0' || LiuYaoState.yaoCode.charAt(1) =='3')
                        {
                            toGauSyc1Tv.setText(thisYaoCi.yao1);
                        }

                        if(LiuYaoState.yaoCode.charAt(2) =='0' || LiuYaoState.yaoCode.charAt(2) =='3')
                        {
                            toGauSyc2Tv.setText(thisYaoCi.yao2);
                        }

                        if(LiuYaoState.yaoCode.charAt(3) =='0' || LiuYaoState.yaoCode.charAt(3) =='3')
                        {
                            toGauSyc3Tv.setText(thisYaoCi.yao3);
                        }

                        if(LiuYaoState.yaoCode.charAt(4) =='0' || LiuYaoState.yaoCode.charAt(4) =='3')
                        {
                            toGauSyc4Tv.setText(thisYaoCi.yao4);
                        }

                        if(LiuYaoState.yaoCode.charAt(5) =='0' || LiuYaoState.yaoCode.charAt(5) =='3')
                        {
                            toGauSyc5Tv.setText(thisYaoCi.yao5);
                        }


                    }
                }
                else
                {
                    // When the preference is off, all six changed-line texts are cleared so that
                    // no layout placeholder shows.
                    toGauSyc0Tv.setText("");
                    toGauSyc1Tv.setText("");
                    toGauSyc2Tv.setText("");
                    toGauSyc3Tv.setText("");
                    toGauSyc4Tv.setText("");
                    toGauSyc5Tv.setText("");
                }

                // The changed gua text row is shown only when the preference is on and a text
                // exists. Otherwise it is emptied and set to GONE.
                if (showYguaCiToGua)
                {
                    YaoCi thisYaoCi = gu.findYaoCi(toGua.name);
                    if(thisYaoCi !=null)
                    {
                        toGauGcTv.setText(thisYaoCi.guaCi);
                        toGauGcTv.setVisibility(LinearLayout.VISIBLE);
                    }
                }
                else
                {
                    toGauGcTv.setText("");
                    toGauGcTv.setVisibility(LinearLayout.GONE);
                }

            }
            else
            {
                // The static layout has no changed-gua views, so every to-gua field stays null.
                // Later code checks isStaticGua before it touches those fields.
                setContentView(R.layout.activity_show_static_liu_yao_form);
                initThisGuaViews();
                initTimeViews();
                fillThisGuaViews();
                collectionTv = (TextView) this.findViewById(R.id.liuyao_collection_tv);
                collectionTv.setOnClickListener(new  CollectionClickListener(this));
                yongtiBtnTv = (TextView) this.findViewById(R.id.liuyao_yongti_btn_tv);
                yongtiBtnTv.setOnClickListener(new  YongtiClickListener(this));

                fillThisGuaYaoCi();

            }


        }
        else
        {
            // No layout is set on this path and hasData stays false. The method returns before any
            // view lookup that would find nothing.
            Toast.makeText(ShowLiuYaoForm.this, "输入数据有误", Toast.LENGTH_SHORT).show();
            return;
        }

        // Views shared by both layouts are found here, after whichever setContentView ran.
        fontTv = (TextView) this.findViewById(R.id.liuyao_font_tv);


        questionForTv = (TextView) this.findViewById(R.id.yao_qustion_for_tv);
        questionForLabTv = (TextView) this.findViewById(R.id.yao_qustion_for_lab_tv);

        questionForNoteLl = (LinearLayout) this.findViewById(R.id.yao_qustion_for_note_ll);
        questionForNoteTv = (TextView) this.findViewById(R.id.yao_qustion_for_note_tv);
        questionForNoteLabTv = (TextView) this.findViewById(R.id.yao_qustion_for_note_lab_tv);
        questionForShowNoteTv = (TextView) this.findViewById(R.id.yao_qustion_for_show_note_tv);

        // Question and note come straight from LiuYaoState. An empty question hides both its value
        // and its label.
        questionForNoteTv.setText(LiuYaoState.note);
        questionForTv.setText(LiuYaoState.question);
        if (LiuYaoState.question.length() < 1)
        {
            questionForTv.setVisibility(LinearLayout.GONE);
            questionForLabTv.setVisibility(LinearLayout.GONE);
        }

        // The full note block always starts hidden. When a note exists, only the "[备注]" link is
        // shown, and its tap goes to ShowNoteListener.
        questionForNoteLl.setVisibility(LinearLayout.GONE);
        if (LiuYaoState.note.length() < 1)
        {
            questionForShowNoteTv.setVisibility(LinearLayout.GONE);
        }
        else
        {
            questionForShowNoteTv.setText("[备注]");
        }

        questionForShowNoteTv.setOnClickListener(new ShowNoteListener(this));

        //字体
        fontTv.setOnClickListener(new  FontClickListener(this));

        //初始时，比较探索功能都暂时隐藏
        huakeExpTv = (TextView) this.findViewById(R.id.liuyao_huake_exp_tv);
        liuheExpTv = (TextView) this.findViewById(R.id.liuyao_liuhe_exp_tv);
        liucongExpTv = (TextView) this.findViewById(R.id.liuyao_liucong_exp_tv);
        chishiExpTv = (TextView) this.findViewById(R.id.liuyao_chishi_exp_tv);
        shikwExpTv = (TextView) this.findViewById(R.id.liuyao_shikw_exp_tv);
        yingkwExpTv = (TextView) this.findViewById(R.id.liuyao_yingkw_exp_tv);
        dongyaoExpTv = (TextView) this.findViewById(R.id.liuyao_dongyao_exp_tv);
        shiyingExpTv = (TextView) this.findViewById(R.id.liuyao_shiying_exp_tv);
        huakeExpTv.setVisibility(LinearLayout.GONE);
        liuheExpTv.setVisibility(LinearLayout.GONE);
        liucongExpTv.setVisibility(LinearLayout.GONE);
        chishiExpTv.setVisibility(LinearLayout.GONE);
        shikwExpTv.setVisibility(LinearLayout.GONE);
        yingkwExpTv.setVisibility(LinearLayout.GONE);
        dongyaoExpTv.setVisibility(LinearLayout.GONE);
        shiyingExpTv.setVisibility(LinearLayout.GONE);

        duanyuLl = (LinearLayout) this.findViewById(R.id.liuyao_show_form_duanyu_ll);
        // Preference ly_duanyu defaults to true, so the explanation block is hidden only when it
        // is explicitly turned off.
        boolean showduan = this.getSharedPreferences("app_liuyao_set", Activity.MODE_PRIVATE).getBoolean("ly_duanyu", true);
        if(showduan == false)
        {
            duanyuLl.setVisibility(LinearLayout.GONE);
        }


        // The check compares the gong of the original gua with the gong of the changed gua. For a
        // static gua both are the same Gua object, because the two names come from one code.
        if(GuaUtil.isHuaHuiTouKe(thisGua.gong, toGua.gong))
        {
            huakeExpTv.setVisibility(LinearLayout.VISIBLE);
            huakeExpTv.setText("卦象化回头克：主凶！");
        }


        // Either gua having the flag is enough. Liuhe and liuchong lines can both appear if one
        // gua has each flag.
        if (thisGua.liuHe == 1 || toGua.liuHe ==1)
        {
            liuheExpTv.setVisibility(LinearLayout.VISIBLE);
            liuheExpTv.setText("六合卦：主合，利于合作、情感，也主羁绊。");
        }

        if (thisGua.liuChong == 1 || toGua.liuChong ==1)
        {
            liucongExpTv.setVisibility(LinearLayout.VISIBLE);
            liucongExpTv.setText("六冲卦：主散，不利于合作、情感，也主脱离。");
        }


        // 持世、世空
        String shiYaoText = null; // 世爻六亲
        // Picks the shi line's text by index. An index outside 0–5 leaves the text null, and both
        // shi lines are then skipped.
        int shiYaoPosition = thisGua.shiIndex;

        if(shiYaoPosition == 0)
        {
            shiYaoText = thisGua.yao0;
        }
        else if(shiYaoPosition == 1)
        {
            shiYaoText = thisGua.yao1;
        }
        else if(shiYaoPosition == 2)
        {
            shiYaoText = thisGua.yao2;
        }
        else if(shiYaoPosition == 3)
        {
            shiYaoText = thisGua.yao3;
        }
        else if(shiYaoPosition == 4)
        {
            shiYaoText = thisGua.yao4;
        }
        else if(shiYaoPosition == 5)
        {
            shiYaoText = thisGua.yao5;
        }

        if (shiYaoText != null)
        {
            // The chishi line is always shown when a shi text exists. The kong wang line shows
            // only when getKongWangText returns non-null.
            String chishi = GuaUtil.getChiShi(shiYaoText);
            chishiExpTv.setVisibility(LinearLayout.VISIBLE);
            chishiExpTv.setText(chishi);

            // The boolean tells getKongWangText whether the text is for the shi line (true) or the
            // ying line (false). Both calls use the same day kongWang.
            String shiKw = GuaUtil.getKongWangText(shiYaoText, kongWang, true);
            if (shiKw != null)
            {
                shikwExpTv.setVisibility(LinearLayout.VISIBLE);
                shikwExpTv.setText(shiKw);
            }
        }

        // 应空
        String yingYaoText = null; // 应爻六亲
        int yingYaoPosition = thisGua.yingIndex;

        if (yingYaoPosition == 0)
        {
            yingYaoText = thisGua.yao0;
        }
        else if (yingYaoPosition == 1)
        {
            yingYaoText = thisGua.yao1;
        }
        else if (yingYaoPosition == 2)
        {
            yingYaoText = thisGua.yao2;
        }
        else if (yingYaoPosition == 3)
        {
            yingYaoText = thisGua.yao3;
        }
        else if (yingYaoPosition == 4)
        {
            yingYaoText = thisGua.yao4;
        }
        else if (yingYaoPosition == 5)
        {
            yingYaoText = thisGua.yao5;
        }

        if (yingYaoText != null)
        {
            String yingKw = GuaUtil.getKongWangText(yingYaoText, kongWang, false);
            if (yingKw != null)
            {
                yingkwExpTv.setVisibility(LinearLayout.VISIBLE);
                yingkwExpTv.setText(yingKw);
            }
        }

        // Moving line analysis needs the changed gua's relations, which exist only on the changing
        // path, so a static gua skips it.
        if(LiuYaoState.isStaticGua() == false)
        {
            String dongYaoStr = GuaUtil.getDongYaoText(LiuYaoState.yaoCode,
                    thisGua.yao0.substring(0,1), thisGua.yao1.substring(0,1),
                    thisGua.yao2.substring(0,1), thisGua.yao3.substring(0,1),
                    thisGua.yao4.substring(0,1), thisGua.yao5.substring(0,1),
                    toLiuqin0Name.substring(0,1), toLiuqin1Name.substring(0,1),
                    toLiuqin2Name.substring(0,1), toLiuqin3Name.substring(0,1),
                    toLiuqin4Name.substring(0,1), toLiuqin5Name.substring(0,1));


            // A result of one character or less counts as nothing to show, and the row stays
            // hidden.
            if (dongYaoStr.length() > 1)
            {
                dongyaoExpTv.setVisibility(LinearLayout.VISIBLE);
                dongyaoExpTv.setText(dongYaoStr);
            }
        }

        //世应

        String shiYingStr = GuaUtil.getShiYingText(shiBranch, yingBranch, LiuYaoState.monthGanZhi.substring(1,2), LiuYaoState.dayGanZhi.substring(1,2));
        // The month and day branches are the second character of their ganzhi strings. For
        // example, "甲子" gives "子". Text longer than one character is shown.
        if (shiYingStr.length() > 1)
        {
            shiyingExpTv.setVisibility(LinearLayout.VISIBLE);
            shiyingExpTv.setText(shiYingStr);
        }

        yaociTv = (TextView) this.findViewById(R.id.liuyao_yaoci_tv);
        YaoCi dongGuaYaoCi = gu.findYaoCi(thisGua.name);

        if(dongGuaYaoCi !=null)
        {
            String yaociStr= "";

            yaociStr +=dongGuaYaoCi.guaCi + "\n";

            // A short code cannot be checked per line, so all six lines are listed without change
            // notes.
            if(LiuYaoState.yaoCode.length()<6)
            {
                yaociStr =yaociStr +dongGuaYaoCi.yao5 + "。\n"+dongGuaYaoCi.yao4 + "。\n"+
                        dongGuaYaoCi.yao3 + "。\n"+dongGuaYaoCi.yao2 + "。\n"+
                        dongGuaYaoCi.yao1 + "。\n"+dongGuaYaoCi.yao0 + "。\n";
            }
            else
            {
                YaoCi dongGuaToCi = gu.findYaoCi(toGua.name);

                if(LiuYaoState.yaoCode.charAt(5) =='0' || LiuYaoState.yaoCode.charAt(5) =='3')
                {
                    yaociStr =yaociStr +dongGuaYaoCi.yao5 + "。(变: "+dongGuaToCi.yao5+")。\n";
                }
                else
                {
                    yaociStr =yaociStr +dongGuaYaoCi.yao5+ "。\n";
                }

                if(LiuYaoState.yaoCode.charAt(4) =='0' || LiuYaoState.yaoCode.charAt(4) =='3')
                {
                    yaociStr =yaociStr +dongGuaYaoCi.yao4 + "。(变: "+dongGuaToCi.yao4+")。\n";
                }
                else
                {
                    yaociStr =yaociStr + dongGuaYaoCi.yao4+  "。\n";
                }


                if(LiuYaoState.yaoCode.charAt(3) =='0' || LiuYaoState.yaoCode.charAt(3) =='3')
                {
                    yaociStr =yaociStr + dongGuaYaoCi.yao3 + "。(变: "+dongGuaToCi.yao3+")。\n";
                }
                else
                {
                    yaociStr =yaociStr+  dongGuaYaoCi.yao3+  "。\n";
                }


                if(LiuYaoState.yaoCode.charAt(2) =='0' || LiuYaoState.yaoCode.charAt(2) =='3')
                {
                    yaociStr =yaociStr + dongGuaYaoCi.yao2 + "。(变: "+dongGuaToCi.yao2+")。\n";
                }
                else
                {
                    yaociStr =yaociStr + dongGuaYaoCi.yao2 + "。\n";
                }

                if(LiuYaoState.yaoCode.charAt(1) =='0' || LiuYaoState.yaoCode.charAt(1) =='3')
                {
                    yaociStr =yaociStr + dongGuaYaoCi.yao1 + "。(变: "+dongGuaToCi.yao1+")。\n";
                }
                else
                {
                    yaociStr =yaociStr + dongGuaYaoCi.yao1 + "。\n";
                }


                if(LiuYaoState.yaoCode.charAt(0) =='0' || LiuYaoState.yaoCode.charAt(0) =='3')
                {
                    yaociStr =yaociStr +dongGuaYaoCi.yao0 + "。(变: "+dongGuaToCi.yao0+")。\n";
                }
                else
                {
                    yaociStr =yaociStr + dongGuaYaoCi.yao0+  "。\n";
                }


            }



            yaociTv.setText(yaociStr);
        }


        // Title bar back and save icons. Their listener classes receive this activity.
        ImageView titleBackIv =    (ImageView) this.findViewById(R.id.liuyao_show_form_title_back_iv);
        ImageView titleCollectIv =  (ImageView) this.findViewById(R.id.liuyao_show_form_title_collection_iv);

        titleBackIv.setOnClickListener(new BackClickListener(this));
        titleCollectIv.setOnClickListener(new TitleCollectionClickListener(this));

        //显示类型
        LinearLayout styleLl = (LinearLayout) this.findViewById(R.id.yao_qg_styple_ll);
        // formType values 4–7 map to the four style names. Any other value leaves the string
        // empty, and the style row keeps its layout visibility.
        String style = "";

        if (LiuYaoState.formType == 4)
        {
            style = "报数卦";
        }
        if (LiuYaoState.formType == 5)
        {
            style = "时间卦";
        }
        if (LiuYaoState.formType == 6)
        {
            style = "电脑卦";
        }
        if (LiuYaoState.formType == 7)
        {
            style = "分秒卦";
        }

        styleTv = (TextView) this.findViewById(R.id.yao_qg_styple_tv);
        styleLabTv = (TextView) this.findViewById(R.id.yao_qg_styple_lab_tv);

        if(style.length()>1)
        {
            styleLl.setVisibility(LinearLayout.VISIBLE);
            styleTv.setText(style);
        }

        //加入历史记录
        if (HistoryDb.enabled == true)
        {
            // A history row is written on every successful display while HistoryDb.enabled is
            // true. It holds the gua name or names, LiuYaoState.buildHistoryParam() and the
            // current time in milliseconds.
            HistoryDb hdb = new HistoryDb();
            String hName = "";
            // A changing case is named "original --> changed", and a static one by its single
            // name.
            if (LiuYaoState.isStaticGua() == false)
            {
                hName = thisGua.name + " --> " + toGua.name;
            }
            else
            {
                hName = thisGua.name;
            }

            if (hdb.open() == true)
            {
                String param = LiuYaoState.buildHistoryParam();
                ContentValues values = new ContentValues();
                values.put("h_name", hName);
                values.put("h_param", param);
                values.put("h_time", System.currentTimeMillis());
                String table = hdb.tableName;
                SQLiteDatabase db = hdb.db;
                // An insert failure is caught and printed, and the screen still shows. The
                // database is closed right after the insert attempt.
                if (db != null)
                {
                    try
                    {
                        db.insert(table, null, values);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                hdb.db.close();
            }
        }
        // Started after every view field is assigned, as the last step of a successful onCreate.
        new FontScaleThread(this).start();
    }

    /**
     * Finds the original gua's views and blanks them. fillThisGuaViews writes only some cells (two
     * shi/ying rows and at most two fu rows), so the rest must start empty rather than show layout
     * text.
     */
    public final void initThisGuaViews()
    {
        thisGuaNameTv = (TextView) this.findViewById(R.id.liuyao_thisguaname_tv);
        thisTzTv = (TextView) this.findViewById(R.id.thisgua_tz_tv);
        thisTzTv.setText("");

        liushen5Tv = (TextView) this.findViewById(R.id.liuyao_liushen5_tv);
        liushen4Tv = (TextView) this.findViewById(R.id.liuyao_liushen4_tv);
        liushen3Tv = (TextView) this.findViewById(R.id.liuyao_liushen3_tv);
        liushen2Tv = (TextView) this.findViewById(R.id.liuyao_liushen2_tv);
        liushen1Tv = (TextView) this.findViewById(R.id.liuyao_liushen1_tv);
        liushen0Tv = (TextView) this.findViewById(R.id.liuyao_liushen0_tv);

        thisLiuqin5Tv = (TextView) this.findViewById(R.id.liuyao_thisliuqin5_tv);
        thisLiuqin4Tv = (TextView) this.findViewById(R.id.liuyao_thisliuqin4_tv);
        thisLiuqin3Tv = (TextView) this.findViewById(R.id.liuyao_thisliuqin3_tv);
        thisLiuqin2Tv = (TextView) this.findViewById(R.id.liuyao_thisliuqin2_tv);
        thisLiuqin1Tv = (TextView) this.findViewById(R.id.liuyao_thisliuqin1_tv);
        thisLiuqin0Tv = (TextView) this.findViewById(R.id.liuyao_thisliuqin0_tv);

        thisYao5Iv = (ImageView) this.findViewById(R.id.liuyao_thisyao5_iv);
        thisYao4Iv = (ImageView) this.findViewById(R.id.liuyao_thisyao4_iv);
        thisYao3Iv = (ImageView) this.findViewById(R.id.liuyao_thisyao3_iv);
        thisYao2Iv = (ImageView) this.findViewById(R.id.liuyao_thisyao2_iv);
        thisYao1Iv = (ImageView) this.findViewById(R.id.liuyao_thisyao1_iv);
        thisYao0Iv = (ImageView) this.findViewById(R.id.liuyao_thisyao0_iv);

        shiying5Tv = (TextView) this.findViewById(R.id.liuyao_shiying5_tv);
        shiying4Tv = (TextView) this.findViewById(R.id.liuyao_shiying4_tv);
        shiying3Tv = (TextView) this.findViewById(R.id.liuyao_shiying3_tv);
        shiying2Tv = (TextView) this.findViewById(R.id.liuyao_shiying2_tv);
        shiying1Tv = (TextView) this.findViewById(R.id.liuyao_shiying1_tv);
        shiying0Tv = (TextView) this.findViewById(R.id.liuyao_shiying0_tv);

        fushen0Tv = (TextView) this.findViewById(R.id.liuyao_fushen0_tv);
        fushen1Tv = (TextView) this.findViewById(R.id.liuyao_fushen1_tv);
        fushen2Tv = (TextView) this.findViewById(R.id.liuyao_fushen2_tv);
        fushen3Tv = (TextView) this.findViewById(R.id.liuyao_fushen3_tv);
        fushen4Tv = (TextView) this.findViewById(R.id.liuyao_fushen4_tv);
        fushen5Tv = (TextView) this.findViewById(R.id.liuyao_fushen5_tv);

        fuliuqin0Tv = (TextView) this.findViewById(R.id.liuyao_fuliuqin0_tv);
        fuliuqin1Tv = (TextView) this.findViewById(R.id.liuyao_fuliuqin1_tv);
        fuliuqin2Tv = (TextView) this.findViewById(R.id.liuyao_fuliuqin2_tv);
        fuliuqin3Tv = (TextView) this.findViewById(R.id.liuyao_fuliuqin3_tv);
        fuliuqin4Tv = (TextView) this.findViewById(R.id.liuyao_fuliuqin4_tv);
        fuliuqin5Tv = (TextView) this.findViewById(R.id.liuyao_fuliuqin5_tv);

        thisGauSyc0Tv = (TextView) this.findViewById(R.id.liuyao_thisgau_syc0_tv);
        thisGauSyc1Tv = (TextView) this.findViewById(R.id.liuyao_thisgau_syc1_tv);
        thisGauSyc2Tv = (TextView) this.findViewById(R.id.liuyao_thisgau_syc2_tv);
        thisGauSyc3Tv = (TextView) this.findViewById(R.id.liuyao_thisgau_syc3_tv);
        thisGauSyc4Tv = (TextView) this.findViewById(R.id.liuyao_thisgau_syc4_tv);
        thisGauSyc5Tv = (TextView) this.findViewById(R.id.liuyao_thisgau_syc5_tv);

        thisGauGcTv = (TextView) this.findViewById(R.id.liuyao_thisgau_gc_tv);

        // 清除默认值
        liushen5Tv.setText("");
        liushen4Tv.setText("");
        liushen3Tv.setText("");
        liushen2Tv.setText("");
        liushen1Tv.setText("");
        liushen0Tv.setText("");
        thisLiuqin5Tv.setText("");
        thisLiuqin4Tv.setText("");
        thisLiuqin3Tv.setText("");
        thisLiuqin2Tv.setText("");
        thisLiuqin1Tv.setText("");
        thisLiuqin0Tv.setText("");
        shiying5Tv.setText("");
        shiying4Tv.setText("");
        shiying3Tv.setText("");
        shiying2Tv.setText("");
        shiying1Tv.setText("");
        shiying0Tv.setText("");
        fushen0Tv.setText("");
        fushen1Tv.setText("");
        fushen2Tv.setText("");
        fushen3Tv.setText("");
        fushen4Tv.setText("");
        fushen5Tv.setText("");
        fuliuqin0Tv.setText("");
        fuliuqin1Tv.setText("");
        fuliuqin2Tv.setText("");
        fuliuqin3Tv.setText("");
        fuliuqin4Tv.setText("");
        fuliuqin5Tv.setText("");
        thisTzTv.setText("");
    }

    /**
     * Converts the stored date and time to ganzhi and lunar values, fills the time and key views,
     * computes the shensha text and finds the gua shen views. It must run before fillThisGuaViews,
     * which reads dayStem and the gua shen views found here.
     */
    public final void initTimeViews()
    {
        GanZhiCalendar calendar = new  GanZhiCalendar(
                LiuYaoState.year,
                LiuYaoState.month,
                LiuYaoState.day,
                LiuYaoState.hour,
                LiuYaoState.minute,
                1);

        // The calendar flag from LiuYaoState is copied before compute, so compute works with the
        // case's own setting.
        calendar.calendarFlag = LiuYaoState.calendarFlag;
        // Only a successful compute overwrites the ganzhi and lunar fields in LiuYaoState. On
        // failure, the values already stored there are displayed.
        if (calendar.compute() == true)
        {
            LiuYaoState.yearGanZhi = calendar.yearGanZhi;
            LiuYaoState.monthGanZhi = calendar.monthGanZhi;
            LiuYaoState.dayGanZhi = calendar.dayGanZhi;
            LiuYaoState.hourGanZhi = calendar.hourGanZhi;
            // Lunar date is converted from the solar year, month and day only. The hour appears as
            // hourGanZhi.
            LunarDate lunar =  GuaBuilder.toLunar(LiuYaoState.year, LiuYaoState.month, LiuYaoState.day);
            LiuYaoState.lunarYear = "" + lunar.year;
            LiuYaoState.lunarMonth = lunar.month;
            LiuYaoState.lunarDay = lunar.day;
        }

        questionTimeTv = (TextView) this.findViewById(R.id.yao_qustion_time_tv);

        yearKeyTv = (TextView) this.findViewById(R.id.liuyao_year_key_tv);
        monthKeyTv = (TextView) this.findViewById(R.id.liuyao_month_key_tv);
        dayKeyTv = (TextView) this.findViewById(R.id.liuyao_day_key_tv);
        xkTv = (TextView) this.findViewById(R.id.liuyao_xk_tv);

        monthKeyLabTv = (TextView) this.findViewById(R.id.liuyao_month_key_lab_tv);
        dayKeyLabTv = (TextView) this.findViewById(R.id.liuyao_day_key_lab_tv);
        questionTimeLabTv = (TextView) this.findViewById(R.id.yao_qustion_time_lab_tv);
        monthDayKeyLabTv = (TextView) this.findViewById(R.id.liuyao_monthday_key_lab_tv);

        // Two-line time text: solar date and time, then lunar year, month and day with the hour
        // ganzhi. For example, hour 9 and minute 5 become "9时5分".
        String questionTime = "阳历";
        questionTime += LiuYaoState.year +"年";//年
        questionTime += LiuYaoState.month  +"月";//月
        questionTime += LiuYaoState.day  +"日";//日
        questionTime += LiuYaoState.hour  +"时";//小时
        questionTime += LiuYaoState.minute  +"分";//分钟

        //转为 农历
        questionTime += "\n农历" + LiuYaoState.lunarYear + "年";
        questionTime += LiuYaoState.lunarMonth + "月"+ LiuYaoState.lunarDay +", ";
        questionTime += LiuYaoState.hourGanZhi + " 时";


        questionTimeTv.setText(questionTime);

        //设置干支 key


        String yearGanzhi = LiuYaoState.yearGanZhi;//年干支
        String monthGanzhi = LiuYaoState.monthGanZhi;//月干支
        String dayGanzhi = LiuYaoState.dayGanZhi;//日干支
        // The first character of the day ganzhi is the day stem. fillThisGuaViews uses it for the
        // six spirits, and the shensha code below uses it through dayGan.
        this.dayStem = dayGanzhi.substring(0, 1);

        yearKeyTv.setText("(" + yearGanzhi + "年) ");

        // Kong wang depends only on the day ganzhi. It is shown in brackets and kept for the shi
        // and ying checks in onCreate.
        this.kongWang = EmptyCalc.getKongWang(dayGanzhi);
        xkTv.setText(" (空 " + kongWang+")");

        monthKeyTv.setText(" " + monthGanzhi +" ");
        dayKeyTv.setText(" " + dayGanzhi +" ");

        //以下开始神煞计算

        ssTv = (TextView) this.findViewById(R.id.liuyao_ss_tv);
        ssNoteTv = (TextView) this.findViewById(R.id.liuyao_ss_note_tv);

        // Gan and zhi are single characters split from two-character ganzhi strings. The shensha
        // tables below compare them with single branch and stem characters.
        String dayGan = LiuYaoState.dayGanZhi.substring(0,1);
        String dayZhi = LiuYaoState.dayGanZhi.substring(1,2);
        String monthZhi = LiuYaoState.monthGanZhi.substring(1,2);
        // Preference ly_shensha defaults to true. When it is off, both shensha views are hidden
        // and none of the lookups run.
        boolean showShenSha = this.getSharedPreferences("app_liuyao_set", Activity.MODE_PRIVATE).getBoolean("ly_shensha", true);
        if( showShenSha == false)
        {
            ssTv.setVisibility(LinearLayout.GONE);
            ssNoteTv.setVisibility(LinearLayout.GONE);
        }
        else
        {
            // Entries are appended as "name-branch", two spaces apart. Line breaks start new rows
            // before 文昌, 天喜 and 谋星.
            String shenSha ="";

            // 驿马
            String yima = r.getYiMa(dayZhi);
            shenSha += "驿马-"+yima;

            // 桃花
            String taohua = r.getTaoHua(dayZhi);
            shenSha += "  桃花-"+taohua;

            // 禄神

            String luShen = r.getLuShen(dayGan);
            shenSha += "  禄神-"+luShen;

            // 贵人
            String guiRen = r.getGuiRen(dayGan);
            shenSha += "  贵人-"+guiRen;

            // 文昌
            String wenChang = r.getWenChang(dayGan);
            shenSha += "\n文昌-"+wenChang;

            // 劫煞
            String jieSha = r.getJieSha(dayZhi);
            shenSha += "  劫煞-"+jieSha;

            // 华盖
            String huaGai = r.getHuaGai(dayZhi);
            shenSha += "  华盖-"+huaGai;

            // 将星
            String jiangXing = r.getJiangXing(dayZhi);
            shenSha += "  将星-"+jiangXing;

            // 天喜
            String tianXi = "";
            // Tian xi is chosen by the month branch's three-month group. An unmatched month branch
            // leaves it empty.
            if(monthZhi.equals("寅") || monthZhi.equals("卯") || monthZhi.equals("辰"))
            {
                tianXi = "戌";
            }
            else if(monthZhi.equals("巳") || monthZhi.equals("午") || monthZhi.equals("未"))
            {
                tianXi = "丑";
            }
            else if(monthZhi.equals("申") || monthZhi.equals("酉") || monthZhi.equals("戌"))
            {
                tianXi = "辰";
            }
            else if(monthZhi.equals("亥") || monthZhi.equals("子") || monthZhi.equals("丑"))
            {
                tianXi = "未";
            }

            shenSha += "\n天喜-"+tianXi;

            // 天医
            String  tianYi = "";
            // Tian yi is the branch just before the month branch in the order 子丑寅卯…亥, so 子 wraps
            // to 亥. For example, month branch 巳 gives 辰.
            if(monthZhi.equals("子"))
            {
                tianYi = "亥";
            }
            else if(monthZhi.equals("丑"))
            {
                tianYi = "子";
            }
            else if(monthZhi.equals("寅"))
            {
                tianYi = "丑";
            }
            else if(monthZhi.equals("卯"))
            {
                tianYi = "寅";
            }
            else if(monthZhi.equals("辰"))
            {
                tianYi = "卯";
            }
            else if(monthZhi.equals("巳"))
            {
                tianYi = "辰";
            }
            else if(monthZhi.equals("午"))
            {
                tianYi = "巳";
            }
            else if(monthZhi.equals("未"))
            {
                tianYi = "午";
            }
            else if(monthZhi.equals("申"))
            {
                tianYi = "未";
            }
            else if(monthZhi.equals("酉"))
            {
                tianYi = "申";
            }
            else if(monthZhi.equals("戌"))
            {
                tianYi = "酉";
            }
            else if(monthZhi.equals("亥"))
            {
                tianYi = "戌";
            }

            // The tian yi result is appended even when empty, giving "天医-" with no branch.
            shenSha += "  天医-"+tianYi;

            // 阳刃
            String  yangRen = "";
            // Yang ren is looked up by day stem. 戊 shares 丙's result and 己 shares 丁's result.
            if(dayGan.equals("甲"))
            {
                yangRen = "卯";
            }
            else if(dayGan.equals("乙"))
            {
                yangRen = "寅";
            }
            else if(dayGan.equals("丙"))
            {
                yangRen = "午";
            }
            else if(dayGan.equals("丁"))
            {
                yangRen = "巳";
            }
            else if(dayGan.equals("戊"))
            {
                yangRen = "午";
            }
            else if(dayGan.equals("己"))
            {
                yangRen = "巳";
            }

            else if(dayGan.equals("庚"))
            {
                yangRen = "酉";
            }
            else if(dayGan.equals("辛"))
            {
                yangRen = "申";
            }
            else if(dayGan.equals("壬"))
            {
                yangRen = "子";
            }
            else if(dayGan.equals("癸"))
            {
                yangRen = "亥";
            }

            shenSha += "  阳刃-"+yangRen;

            // 灾煞
            String  zaiSha = "";

            // Zai sha follows the day branch's triad: 子辰申 give 午, 丑巳酉 give 卯, 寅午戌 give 子, and 卯未亥
            // give 酉.
            if(dayZhi.equals("子"))
            {
                zaiSha = "午";
            }
            else if(dayZhi.equals("丑"))
            {
                zaiSha = "卯";
            }
            else if(dayZhi.equals("寅"))
            {
                zaiSha = "子";
            }
            else if(dayZhi.equals("卯"))
            {
                zaiSha = "酉";
            }
            else if(dayZhi.equals("辰"))
            {
                zaiSha = "午";
            }
            else if(dayZhi.equals("巳"))
            {
                zaiSha = "卯";
            }
            else if(dayZhi.equals("午"))
            {
                zaiSha = "子";
            }
            else if(dayZhi.equals("未"))
            {
                zaiSha = "酉";
            }
            else if(dayZhi.equals("申"))
            {
                zaiSha = "午";
            }
            else if(dayZhi.equals("酉"))
            {
                zaiSha = "卯";
            }
            else if(dayZhi.equals("戌"))
            {
                zaiSha = "子";
            }
            else if(dayZhi.equals("亥"))
            {
                zaiSha = "酉";
            }

            shenSha += "  灾煞-"+zaiSha;

            // 谋星
            String  mouXing = "";
            // Mou xing also follows the day branch's triad: 申子辰 give 戌, 巳酉丑 give 未, 寅午戌 give 辰,
            // and 亥卯未 give 丑.
            if(dayZhi.equals("申") ||  dayZhi.equals("子")|| dayZhi.equals("辰"))
            {
                mouXing = "戌";
            }
            else if(dayZhi.equals("巳") ||  dayZhi.equals("酉")|| dayZhi.equals("丑"))
            {
                mouXing = "未";
            }
            else if(dayZhi.equals("寅") ||  dayZhi.equals("午")|| dayZhi.equals("戌"))
            {
                mouXing = "辰";
            }
            else if(dayZhi.equals("亥") ||  dayZhi.equals("卯")|| dayZhi.equals("未"))
            {
                mouXing = "丑";
            }

            shenSha += "\n谋星-"+mouXing;

            ssTv.setText(shenSha);
        }

        //卦身

        guashenLl = (LinearLayout) this.findViewById(R.id.guashen_ll);
        // These views are found here but filled at the end of fillThisGuaViews, which is another
        // reason initTimeViews has to run first.
        guashenTv = (TextView) this.findViewById(R.id.liuyao_guashen_tv);
        guashenNoteTv = (TextView) this.findViewById(R.id.liuyao_guashen_note_tv);
    }

    /**
     * Fills the original gua column and computes shiBranch, yingBranch and the gua shen values. It
     * needs thisGua, dayStem and the views from initThisGuaViews and initTimeViews.
     */
    public final void  fillThisGuaViews()
    {
        thisGuaNameTv.setText(thisGua.gong +": " +thisGua.name);

        GuaUtil gu = new GuaUtil();
        // One six-spirit text per line position, derived from the day stem. The positions are
        // filled from 5 down to 0, matching the view names.
        String liushen5Str = gu.getLiuShen(dayStem, 5);
        String liushen4Str = gu.getLiuShen(dayStem, 4);
        String liushen3Str = gu.getLiuShen(dayStem, 3);
        String liushen2Str = gu.getLiuShen(dayStem, 2);
        String liushen1Str = gu.getLiuShen(dayStem, 1);
        String liushen0Str = gu.getLiuShen(dayStem, 0);

        liushen5Tv.setText(liushen5Str);
        liushen4Tv.setText(liushen4Str);
        liushen3Tv.setText(liushen3Str);
        liushen2Tv.setText(liushen2Str);
        liushen1Tv.setText(liushen1Str);
        liushen0Tv.setText(liushen0Str);

        thisLiuqin5Tv.setText(thisGua.yao5);
        thisLiuqin4Tv.setText(thisGua.yao4);
        thisLiuqin3Tv.setText(thisGua.yao3);
        thisLiuqin2Tv.setText(thisGua.yao2);
        thisLiuqin1Tv.setText(thisGua.yao1);
        thisLiuqin0Tv.setText(thisGua.yao0);

        if (naGan)
        {
            String guaInner = thisGua.code.substring(0,3);
            String guaOuter = thisGua.code.substring(3);
            String outerNaGan = " "+ gu.getNaGan(guaOuter, 1);
            String innerNaGan = " "+  gu.getNaGan(guaInner, 2);

            thisLiuqin5Tv.setText(thisGua.yao5+outerNaGan);
            thisLiuqin4Tv.setText(thisGua.yao4+outerNaGan);
            thisLiuqin3Tv.setText(thisGua.yao3+outerNaGan);
            thisLiuqin2Tv.setText(thisGua.yao2+innerNaGan);
            thisLiuqin1Tv.setText(thisGua.yao1+innerNaGan);
            thisLiuqin0Tv.setText(thisGua.yao0+innerNaGan);
        }

        if(thisGua.code.charAt(5) =='1')
        {
            thisYao5Iv.setImageDrawable(yangYaoDrawable);
        }
        else
        {
            thisYao5Iv.setImageDrawable(yinYaoDrawable);
        }

        if(thisGua.code.charAt(4) =='1')
        {
            thisYao4Iv.setImageDrawable(yangYaoDrawable);
        }
        else
        {
            thisYao4Iv.setImageDrawable(yinYaoDrawable);
        }

        if(thisGua.code.charAt(3) =='1')
        {
            thisYao3Iv.setImageDrawable(yangYaoDrawable);
        }
        else
        {
            thisYao3Iv.setImageDrawable(yinYaoDrawable);
        }

        if(thisGua.code.charAt(2) =='1')
        {
            thisYao2Iv.setImageDrawable(yangYaoDrawable);
        }
        else
        {
            thisYao2Iv.setImageDrawable(yinYaoDrawable);
        }

        if(thisGua.code.charAt(1) =='1')
        {
            thisYao1Iv.setImageDrawable(yangYaoDrawable);
        }
        else
        {
            thisYao1Iv.setImageDrawable(yinYaoDrawable);
        }

        if(thisGua.code.charAt(0) =='1')
        {
            thisYao0Iv.setImageDrawable(yangYaoDrawable);
        }
        else
        {
            thisYao0Iv.setImageDrawable(yinYaoDrawable);
        }


        // Sets the label and takes the branch from the third character of that line's text. Each
        // index is tested separately, and only one matches a valid shiIndex.
        if(thisGua.shiIndex == 5)
        {
            shiying5Tv.setText("世");
            shiBranch =  thisGua.yao5.substring(2,3);

        }

        if(thisGua.shiIndex == 4)
        {
            shiying4Tv.setText("世");
            shiBranch =  thisGua.yao4.substring(2,3);
        }

        if(thisGua.shiIndex == 3)

        {
            shiying3Tv.setText("世");
            shiBranch = thisGua.yao3.substring(2,3);
        }

        if(thisGua.shiIndex == 2)
        {
            shiying2Tv.setText("世");
            shiBranch = thisGua.yao2.substring(2,3);
        }

        if(thisGua.shiIndex == 1)
        {
            shiying1Tv.setText("世");
            shiBranch = thisGua.yao1.substring(2,3);
        }

        if(thisGua.shiIndex == 0)
        {
            shiying0Tv.setText("世");
            shiBranch = thisGua.yao0.substring(2,3);
        }

        // The ying row is handled the same way. If yingIndex equalled shiIndex, "应" would
        // overwrite "世" in that row.
        if(thisGua.yingIndex == 5)
        {
            shiying5Tv.setText("应");
            yingBranch = thisGua.yao5.substring(2,3);
        }

        if(thisGua.yingIndex == 4)
        {
            shiying4Tv.setText("应");
            yingBranch = thisGua.yao4.substring(2,3);
        }

        if(thisGua.yingIndex == 3)
        {
            shiying3Tv.setText("应");
            yingBranch = thisGua.yao3.substring(2,3);
        }

        if(thisGua.yingIndex == 2)
        {
            shiying2Tv.setText("应");
            yingBranch = thisGua.yao2.substring(2,3);
        }

        if(thisGua.yingIndex == 1)
        {
            shiying1Tv.setText("应");
            yingBranch = thisGua.yao1.substring(2,3);
        }

        if(thisGua.yingIndex == 0)
        {
            shiying0Tv.setText("应");
            yingBranch = thisGua.yao0.substring(2,3);
        }

        // Up to two hidden lines, each with an index and text. An index outside 0–5 places
        // nothing.
        int fuYaoIndex = thisGua.fuIndex1;
        int fuYaoIndex2 = thisGua.fuIndex2;
        String fuliuqinStr = thisGua.fuYao1;
        String fuliuqinStr2 = thisGua.fuYao2;

        if(fuYaoIndex == 0)
        {
            fushen0Tv.setText("伏:");
            fuliuqin0Tv.setText(fuliuqinStr);
        }

        if(fuYaoIndex == 1)
        {
            fushen1Tv.setText("伏:");
            fuliuqin1Tv.setText(fuliuqinStr);
        }

        if(fuYaoIndex == 2)
        {
            fushen2Tv.setText("伏:");
            fuliuqin2Tv.setText(fuliuqinStr);
        }

        if(fuYaoIndex == 3)
        {
            fushen3Tv.setText("伏:");
            fuliuqin3Tv.setText(fuliuqinStr);
        }

        if(fuYaoIndex == 4)
        {
            fushen4Tv.setText("伏:");
            fuliuqin4Tv.setText(fuliuqinStr);
        }

        if(fuYaoIndex == 5)
        {
            fushen5Tv.setText("伏:");
            fuliuqin5Tv.setText(fuliuqinStr);
        }

        // The second hidden line is applied after the first, so it wins when both share an index.
        if(fuYaoIndex2 == 0)
        {
            fushen0Tv.setText("伏:");
            fuliuqin0Tv.setText(fuliuqinStr2);
        }

        if(fuYaoIndex2 == 1)
        {
            fushen1Tv.setText("伏:");
            fuliuqin1Tv.setText(fuliuqinStr2);
        }

        if(fuYaoIndex2 == 2)
        {
            fushen2Tv.setText("伏:");
            fuliuqin2Tv.setText(fuliuqinStr2);
        }

        if(fuYaoIndex2 == 3)
        {
            fushen3Tv.setText("伏:");
            fuliuqin3Tv.setText(fuliuqinStr2);
        }

        if(fuYaoIndex2 == 4)
        {
            fushen4Tv.setText("伏:");
            fuliuqin4Tv.setText(fuliuqinStr2);
        }

        if(fuYaoIndex2 == 5)
        {
            fushen5Tv.setText("伏:");
            fuliuqin5Tv.setText(fuliuqinStr2);
        }

        // Type flags overwrite each other in order, so guiHun wins over youHun, liuChong and
        // liuHe.
        if(thisGua.liuHe == 1)
        {
            thisTzTv.setText("六合卦");
        }

        if(thisGua.liuChong == 1)
        {
            thisTzTv.setText("六冲卦");
        }

        if(thisGua.youHun == 1)
        {
            thisTzTv.setText("游魂卦");
        }

        if(thisGua.guiHun == 1)
        {
            thisTzTv.setText("归魂卦");
        }

        //卦身
        int shiYaoNum = thisGua.shiIndex;
        // Gua shen uses the shi line's position and branch. Preference guashenyy (default 1)
        // decides how the yin or yang polarity is found.
        String guaShenYaoStr =shiBranch;

        int selectIndex = this.getSharedPreferences("app_liuyao_set", Activity.MODE_PRIVATE).getInt("guashenyy", 1);

        String guaShenYinYang = "";
        // Mode 2 uses the polarity of the shi branch itself. Any character that is not one of the
        // twelve branches leaves the polarity empty.
        if(selectIndex == 2)
        {
            if(guaShenYaoStr.equals("子") || guaShenYaoStr.equals("寅") || guaShenYaoStr.equals("辰") || guaShenYaoStr.equals("午") || guaShenYaoStr.equals("申") || guaShenYaoStr.equals("戌"))//阳支
            {
                guaShenYinYang = "阳";
            }
            else if(guaShenYaoStr.equals("丑") || guaShenYaoStr.equals("卯") || guaShenYaoStr.equals("巳") || guaShenYaoStr.equals("未") || guaShenYaoStr.equals("酉") || guaShenYaoStr.equals("亥"))//阴支
            {
                guaShenYinYang = "阴";
            }

        }

        // Mode 1 uses the shi line's own code character: '1' is yang and anything else is yin.
        if(selectIndex == 1)
        {
            if(thisGua.code.charAt(shiYaoNum) =='1')//阳爻
            {
                guaShenYinYang = "阳";
            }
            else
            {
                guaShenYinYang = "阴";
            }

        }

        Log.v("test", "getGuaShen "+ guaShenYinYang);
        String guaShen = "";

        // Yang maps shi positions 0–5 to 子丑寅卯辰巳, and anything else, including an empty polarity
        // from other modes, maps them to 午未申酉戌亥. For example, yang with shi at 3 gives 卯, and yin
        // gives 酉.
        if(guaShenYinYang.equals("阳"))
        {
            if(shiYaoNum == 5)
            {
                guaShen="巳";
            }
            if(shiYaoNum == 4)
            {
                guaShen="辰";
            }
            if(shiYaoNum == 3)
            {
                guaShen="卯";
            }
            if(shiYaoNum == 2)
            {
                guaShen="寅";
            }
            if(shiYaoNum == 1)
            {
                guaShen="丑";
            }
            if(shiYaoNum == 0)
            {
                guaShen="子";
            }
        }
        else
        {
            if(shiYaoNum == 5)
            {
                guaShen="亥";
            }
            if(shiYaoNum == 4)
            {
                guaShen="戌";
            }
            if(shiYaoNum == 3)
            {
                guaShen="酉";
            }
            if(shiYaoNum == 2)
            {
                guaShen="申";
            }
            if(shiYaoNum == 1)
            {
                guaShen="未";
            }
            if(shiYaoNum == 0)
            {
                guaShen="午";
            }
        }

        this.guaShen = guaShen;

        //卦身解释
        String xiangStr = "";
        String chuangStr = "";
        String guaShenTmp = "";
        // The first group is derived from the gua shen branch. Pairs share a result, and 辰戌 and 丑未
        // both give "子亥". An empty gua shen leaves the group empty.
        if(guaShen.equals("子") || guaShen.equals("亥"))
        {
            guaShenTmp += "巳午";
        }
        if(guaShen.equals("寅") || guaShen.equals("卯"))
        {
            guaShenTmp += "辰戌丑未";
        }
        if(guaShen.equals("巳") || guaShen.equals("午"))
        {
            guaShenTmp += "申酉";
        }
        if(guaShen.equals("申") || guaShen.equals("酉"))
        {
            guaShenTmp += "寅卯";
        }
        if(guaShen.equals("辰") || guaShen.equals("戌"))
        {
            guaShenTmp += "子亥";
        }

        if(guaShen.equals("丑") || guaShen.equals("未"))
        {
            guaShenTmp += "子亥";
        }

        xiangStr = guaShenTmp;
        this.xiangBranch = xiangStr;

        // The second group uses the same pairing with different results. 辰戌 and 丑未 both give "申酉".
        guaShenTmp = "";
        if(guaShen.equals("子") || guaShen.equals("亥"))
        {
            guaShenTmp += "寅卯";
        }
        if(guaShen.equals("寅") || guaShen.equals("卯"))
        {
            guaShenTmp += "巳午";
        }
        if(guaShen.equals("巳") || guaShen.equals("午"))
        {
            guaShenTmp += "辰戌丑未";
        }
        if(guaShen.equals("申") || guaShen.equals("酉"))
        {
            guaShenTmp += "子亥";
        }
        if(guaShen.equals("辰") || guaShen.equals("戌"))
        {
            guaShenTmp += "申酉";
        }

        if(guaShen.equals("丑") || guaShen.equals("未"))
        {
            guaShenTmp += "申酉";
        }

        chuangStr = guaShenTmp;
        this.chuangBranch = chuangStr;

        // Preference ly_guashen defaults to true. The text is written only when a gua shen branch
        // was found, and otherwise the row shows its layout text.
        boolean showGuaShen = this.getSharedPreferences("app_liuyao_set", Activity.MODE_PRIVATE).getBoolean("ly_guashen", true);
        if(showGuaShen)
        {
            guashenLl.setVisibility(LinearLayout.VISIBLE);
            String guashenStr = "";
            if(this.guaShen != null)
            {
                int guaShenStrLen = this.guaShen.length();
                if(guaShenStrLen >0)
                {
                    guashenStr = this.guaShen;
                    guashenStr += "  香闺 - "+xiangBranch;
                    guashenStr += "  床帐 - "+chuangBranch;
                    guashenTv.setText(guashenStr);
                }
            }
        }
        else
        {
            guashenLl.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Writes the original gua's line texts and gua text row according to three preferences. A
     * moving line is one whose input character is '0' or '3'.
     */
    public final void  fillThisGuaYaoCi()
    {
        if(this.showYcToGua)
        {

            GuaUtil gu = new GuaUtil();

            YaoCi thisYaoCi = gu.findYaoCi(thisGua.name);

            if(thisYaoCi !=null)
            {
                // With the moving-only preference, only moving lines get text. The other cells
                // keep their layout content.
                if(showDongYcToGua)
                {

                    // A code shorter than six characters returns from the whole method, so the gua
                    // text step below is skipped as well.
                    if(LiuYaoState.yaoCode.length()<6)
                    {
                        return;
                    }


                    if(LiuYaoState.yaoCode.charAt(0) =='0' || LiuYaoState.yaoCode.charAt(0) =='3')
                    {
                        thisGauSyc0Tv.setText(thisYaoCi.yao0);
                    }

                    if(LiuYaoState.yaoCode.charAt(1)  =='0' || LiuYaoState.yaoCode.charAt(1) =='3')
                    {
                        thisGauSyc1Tv.setText(thisYaoCi.yao1);
                    }

                    if(LiuYaoState.yaoCode.charAt(2) =='0' || LiuYaoState.yaoCode.charAt(2) =='3')
                    {
                        thisGauSyc2Tv.setText(thisYaoCi.yao2);
                    }

                    if(LiuYaoState.yaoCode.charAt(3) =='0' || LiuYaoState.yaoCode.charAt(3) =='3')
                    {
                        thisGauSyc3Tv.setText(thisYaoCi.yao3);
                    }

                    if(LiuYaoState.yaoCode.charAt(4) =='0' || LiuYaoState.yaoCode.charAt(4) =='3')
                    {
                        thisGauSyc4Tv.setText(thisYaoCi.yao4);
                    }

                    if(LiuYaoState.yaoCode.charAt(5) =='0' || LiuYaoState.yaoCode.charAt(5) =='3')
                    {
                        thisGauSyc5Tv.setText(thisYaoCi.yao5);
                    }
                }
                else
                {

                    // Without the moving-only preference, all six line texts are shown regardless
                    // of the code.
                    thisGauSyc0Tv.setText(thisYaoCi.yao0);
                    thisGauSyc1Tv.setText(thisYaoCi.yao1);
                    thisGauSyc2Tv.setText(thisYaoCi.yao2);
                    thisGauSyc3Tv.setText(thisYaoCi.yao3);
                    thisGauSyc4Tv.setText(thisYaoCi.yao4);
                    thisGauSyc5Tv.setText(thisYaoCi.yao5);
                }
            }
        }
        else
        {
            thisGauSyc0Tv.setText("");
            thisGauSyc1Tv.setText("");
            thisGauSyc2Tv.setText("");
            thisGauSyc3Tv.setText("");
            thisGauSyc4Tv.setText("");
            thisGauSyc5Tv.setText("");
        }


        // The gua text row is shown only when both the preference and the lookup succeed. A failed
        // lookup returns and leaves the row as it was.
        if( showYguaCiToGua )
        {
            GuaUtil gu = new GuaUtil();
            YaoCi thisYgYaoCi = gu.findYaoCi(thisGua.name);
            if(thisYgYaoCi == null)
            {
                return;
            }
            thisGauGcTv.setText(thisYgYaoCi.guaCi);
            thisGauGcTv.setVisibility(LinearLayout.VISIBLE);
        }
        else
        {
            thisGauGcTv.setText("");
            thisGauGcTv.setVisibility(LinearLayout.GONE);
        }
    }


    /**
     * escapeHash - 将两段中的#号替换为h，再以#连接
     * */
    public String escapeHash(String question, String note)
    {
        // Replaces every '#' inside each part with 'h', so the single '#' joining them can split
        // them apart again. For example, ("a#b", "c") gives "ahb#c", and an empty note gives
        // "question#".
        return question.replace("#", "h") + "#" + note.replace("#", "h");
    }


    /**
     *
     * 截屏并保存为 jpg，通知图库更新
     */
    public static void captureScreen(ShowLiuYaoForm form)
    {
        // Saves a screenshot of the window without its status bar as a JPEG, announces it to the
        // media scanner and shows a toast with the result.
        FileStore  store = new FileStore();
        // The millisecond timestamp makes each capture's name distinct, for example
        // "liuyao_<millis>.jpg". The full path goes through FileStore.resolvePath before it is
        // used.
        String fileName = "liuyao_"+System.currentTimeMillis();
        String parent = store.baseDir;
        String saveFileName = parent + fileName + ".jpg";
        saveFileName = store.resolvePath(saveFileName);

        boolean result = true;


        View decorView = form.getWindow().getDecorView();
        // The decor view's drawing cache provides the bitmap of everything currently drawn in the
        // window.
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap cache = decorView.getDrawingCache();
        Rect frame = new Rect();
        form.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is taken as the status bar height. For example, a
        // 1920-pixel-high display with a 60-pixel top gives a crop starting at y 60 with height
        // 1860.
        int statusBarHeight = frame.top;

        DisplayMetrics dm = new DisplayMetrics();
        form.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        Bitmap bitmap = Bitmap.createBitmap(cache, 0, statusBarHeight, width, height-statusBarHeight);


        // The cache is released right after cropping, because the cropped bitmap is a separate
        // object.
        decorView.destroyDrawingCache();
        try (FileOutputStream out = new FileOutputStream(saveFileName))
        {
            // JPEG quality is 90. Any exception while opening or writing the file leads to the
            // failure toast; the stream is closed either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }

        // The scan broadcast is sent only after a successful write, so a failed capture is never
        // announced.
        if (result == true)
        {
            File file = new File(saveFileName);
            Uri uri = Uri.fromFile(file);
            // 通知图库更新

            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            form.sendBroadcast(scannerIntent);
        }

        // The success toast also needs a non-null base folder, because it names that folder.
        if (result == true && parent != null)
        {
            Toast.makeText(form, "已经截屏保存在到"+parent+"文件夹下", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(form, "截屏失败！", Toast.LENGTH_SHORT).show();
        }
    }


    /** 显示删除确认对话框*/
    public static void showDeleteConfirm(ShowLiuYaoForm form)
    {
        // Deletion runs only through the confirm listener. Cancel goes to DeleteCancelListener.
        new AlertDialog.Builder(form)
                .setTitle("删除")
                .setIcon(R.drawable.mds_note)
                .setMessage("确定删除此卦")
                .setPositiveButton("确定", new  DeleteConfirmListener(form))
                .setNegativeButton("取消", new  DeleteCancelListener(form))
                .show();
    }

    /** 删除收藏（网络或本地）*/
    public static void deleteCollection(ShowLiuYaoForm form)
    {

        // Network cases are deleted by request, and the result toast comes later from
        // onRequestSuccess or onRequestFailed. Local cases are deleted at once by their row id.
        if(LiuYaoState.isNetworkCollection == true)//网络收藏
        {
            CollectionApi api = new CollectionApi(form);
            String url = api.baseUrl + "/mdss/collection/DeleteCollection";

            String body = api.buildDeleteBody(LiuYaoState.networkCollectionId);
            // Set before posting so that the reply handlers show delete messages and set
            // CollectionListState.updateFlag to 8.
            form.requestType = 2;
            form.postRequest(url, body);
        }
        else //本地收藏
        {
            int localId = LiuYaoState.localCollectionId;
            boolean result = true;
            LocalCollectionDb db = new LocalCollectionDb(form);
            // An unusable database counts as failure and shows the failure toast. It is closed on
            // both paths.
            if(db.isValid() == false)
            {
                Log.v("test", "deleteUserFromBd db.isValid");
                db.close();
                result = false;
            }
            else
            {
                int deleted = db.delete(localId);
                db.close();
                // Zero deleted rows, for example when the id no longer exists, is reported as a
                // failure.
                if(deleted <1 )
                {
                    result = false;
                }
            }

            if(result == false)
            {
                Toast.makeText(form, "删除失败", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // On success the list-state flag is set to 8 before the form closes. The network
                // delete reply sets the same value.
                CollectionListState.updateFlag = 8;

                Toast.makeText(form, "删除成功", Toast.LENGTH_SHORT).show();
                form.finish();
            }
        }

    }


    //显示编辑界面
    public static void showEditDialog(ShowLiuYaoForm form)
    {
        // isEditing stays true while the edit dialog is in use. onCreate and showCollectDialog
        // reset it to false.
        String question = LiuYaoState.question;
        String note =  LiuYaoState.note;
        LiuYaoState.isEditing = true;

        // The current question and note prefill the request. storageAvailable is false unless a
        // storage check has already passed in this activity.
        CollectionRequester cq = new CollectionRequester();
        cq.request(form, question, note, form.storageAvailable, new  EditCollectionCallback(form));
    }


    /*
     * 重写getResources() 调整  Text Size
     */
    @Override
    public Resources getResources()
    {
        // Keeps text size under the app's control. In fixed mode, the first call saves the system
        // font scale to app_font/font_scale when it is not 1.0, and every call forces 1.0.
        // Otherwise the saved scale is read once and applied when it is neither 0.0 nor 1.0.
        Resources res = super.getResources();

        if(AppFontConfig.fixedFontScale == true)
        {
            Configuration config = res.getConfiguration();
            // The system scale is recorded only on the first fixed-mode call, before it is forced
            // to 1.0. Later calls would only see the forced value.
            if(fontReadCount == 0)
            {
                float scale = config.fontScale;
                if(scale !=  1.0f)
                {
                    SharedPreferences sp = this.getSharedPreferences("app_font", Context.MODE_PRIVATE);
                    SharedPreferences.Editor spe = sp.edit();
                    spe.putFloat("font_scale", scale);
                    spe.commit();
                }
                fontReadCount++;
            }
            // Reset on every call, so the system's scale does not return after a configuration
            // change in fixed mode.
            config.fontScale = 1.0f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        else
        {
            if(prefReadCount == 0)//避免执行多次耗时操作
            {
                SharedPreferences sp = this.getSharedPreferences("app_font", Context.MODE_PRIVATE);
                cachedFontScale = sp.getFloat("font_scale", 0.0f);
                prefReadCount++;
            }

            // For example, a stored 1.3 is applied as fontScale 1.3. A missing value (0.0) or 1.0
            // leaves the system setting in place.
            if( cachedFontScale != 0.0f  && cachedFontScale != 1.0f )
            {
                Configuration config = res.getConfiguration();
                config.fontScale = cachedFontScale;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }

        return res;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 123 is the return from the app details settings opened by
        // openPermissionSettings, on API 23–29 only. A true result from lacksStoragePermission means
        // permissions are still missing, so collection continues network-only.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123)
        {
            if (lacksStoragePermission())
            {
                storageAvailable = false;
                r.showToast(this, "没有开启存储权限，本地收藏不可用");
                showCollectDialog();
            }
            else
            {
                // The settings dialog is dismissed only when access was found, so it stays up if
                // the user came back without granting.
                if (permissionDialog != null && permissionDialog.isShowing())
                {
                    permissionDialog.dismiss();
                }
                onStoragePermissionGranted();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 321 is answered by checking again rather than by reading grantResults.
        // deniedPermissionText is refreshed by that check before it is shown.
        if (requestCode == 321)
        {
            if (lacksStoragePermission())
            {
                // Still missing: the dialog lists the missing permissions and offers app settings
                // through AppSettingsOpenListener.
                permissionDialog = new AlertDialog.Builder(this).setTitle("权限不可用")
                        .setMessage("请在-应用设置-权限-中，设置:\n" + deniedPermissionText)
                        .setPositiveButton("立即开启", new AppSettingsOpenListener(this))
                        .setNegativeButton("取消", new AppSettingsCancelListener(this))
                        .show();
            }
            else
            {
                onStoragePermissionGranted();
            }
        }
    }

    /** 显示分享确认对话框*/
    public static void showShareConfirm(ShowLiuYaoForm form)
    {
        // Only the confirm button has a listener. Cancel just closes the dialog.
        new AlertDialog.Builder(form)
                .setTitle("案例交流")
                .setMessage("分享此案例到 [案例交流] 模块吗？")
                .setPositiveButton("确定", new  ShareConfirmListener(form))
                .setNegativeButton("取消", null)
                .show();
    }

    public static void changeFontScale(ShowLiuYaoForm form, int which)
    {
        form.adjustFontScale(which);
    }

    // 调整字体大小：1 放大，2 缩小，其它只按当前比例应用
    public final void adjustFontScale(int which)
    {
        // The current stored scale is loaded first, so which 0 (used by FormHandler) only
        // reapplies it to every view.
        FontScaler.fontScale  = FontScaler.loadFontScale(ShowLiuYaoForm.this);
        if(which == 1)
        {
            // Enlarging divides by 0.95 and shrinking multiplies by 0.95, so each step undoes the
            // other. For example, 1.0 becomes about 1.0526, and back to 1.0.
            float scale = FontScaler.loadFontScale(ShowLiuYaoForm.this) / 0.95f;
            SharedPreferences sp = this.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
            SharedPreferences.Editor spe = sp.edit();
            spe.putFloat("lyy_font_scale_dt", scale);
            spe.commit();
            FontScaler.fontScale = scale;
            Log.v("test", "addFontSizeScale "+FontScaler.fontScale);

        }

        if(which == 2)
        {
            float scale = FontScaler.loadFontScale(ShowLiuYaoForm.this) * 0.95f;
            SharedPreferences sp = this.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
            SharedPreferences.Editor spe = sp.edit();
            spe.putFloat("lyy_font_scale_dt", scale);
            spe.commit();
            FontScaler.fontScale = scale;
            Log.v("test", "subFontSizeScale "+FontScaler.fontScale);

        }

        // Every view receives the same which value, so FontScaler.applyScale sees the same action
        // for text and line images.
        FontScaler.applyScale(fontTv, which);
        FontScaler.applyScale(questionForTv, which);
        FontScaler.applyScale(questionForLabTv, which);
        FontScaler.applyScale(questionForShowNoteTv, which);

        FontScaler.applyScale(guashenTv, which);
        FontScaler.applyScale(guashenNoteTv, which);

        FontScaler.applyScale(ssTv, which);
        FontScaler.applyScale(ssNoteTv, which);
        FontScaler.applyScale(questionTimeLabTv, which);
        FontScaler.applyScale(questionTimeTv, which);
        FontScaler.applyScale(yearKeyTv, which);
        FontScaler.applyScale(monthKeyTv, which);
        FontScaler.applyScale(dayKeyTv, which);
        FontScaler.applyScale(xkTv, which);


        FontScaler.applyScale(questionForNoteTv, which);
        FontScaler.applyScale(questionForNoteLabTv, which);

        FontScaler.applyScale(collectionTv, which);
        FontScaler.applyScale(yongtiBtnTv, which);
        FontScaler.applyScale(monthDayKeyLabTv, which);
        FontScaler.applyScale(monthKeyLabTv, which);
        FontScaler.applyScale(dayKeyLabTv, which);

        FontScaler.applyScale(styleTv, which);
        FontScaler.applyScale(styleLabTv, which);


        FontScaler.applyScale(liushen5Tv, which);
        FontScaler.applyScale(liushen4Tv, which);
        FontScaler.applyScale(liushen3Tv, which);
        FontScaler.applyScale(liushen2Tv, which);
        FontScaler.applyScale(liushen1Tv, which);
        FontScaler.applyScale(liushen0Tv, which);
        FontScaler.applyScale(thisLiuqin5Tv, which);
        FontScaler.applyScale(thisLiuqin4Tv, which);
        FontScaler.applyScale(thisLiuqin3Tv, which);
        FontScaler.applyScale(thisLiuqin2Tv, which);
        FontScaler.applyScale(thisLiuqin1Tv, which);
        FontScaler.applyScale(thisLiuqin0Tv, which);


        FontScaler.applyScale(shiying5Tv, which);
        FontScaler.applyScale(shiying4Tv, which);
        FontScaler.applyScale(shiying3Tv, which);
        FontScaler.applyScale(shiying2Tv, which);
        FontScaler.applyScale(shiying1Tv, which);
        FontScaler.applyScale(shiying0Tv, which);
        FontScaler.applyScale(thisGuaNameTv, which);

        FontScaler.applyScale(fushen0Tv, which);
        FontScaler.applyScale(fushen1Tv, which);
        FontScaler.applyScale(fushen2Tv, which);
        FontScaler.applyScale(fushen3Tv, which);
        FontScaler.applyScale(fushen4Tv, which);
        FontScaler.applyScale(fushen5Tv, which);
        FontScaler.applyScale(fuliuqin0Tv, which);
        FontScaler.applyScale(fuliuqin1Tv, which);
        FontScaler.applyScale(fuliuqin2Tv, which);
        FontScaler.applyScale(fuliuqin3Tv, which);
        FontScaler.applyScale(fuliuqin4Tv, which);
        FontScaler.applyScale(fuliuqin5Tv, which);


        FontScaler.applyScale(thisTzTv, which);

        FontScaler.applyScale(huakeExpTv, which);
        FontScaler.applyScale(liuheExpTv, which);
        FontScaler.applyScale(liucongExpTv, which);
        FontScaler.applyScale(chishiExpTv, which);
        FontScaler.applyScale(shikwExpTv, which);
        FontScaler.applyScale(yingkwExpTv, which);
        FontScaler.applyScale(shiyingExpTv, which);
        FontScaler.applyScale(dongyaoExpTv, which);

        FontScaler.applyScale(yaociTv, which);

        FontScaler.applyScale(thisYao5Iv, which);
        FontScaler.applyScale(thisYao4Iv, which);
        FontScaler.applyScale(thisYao3Iv, which);
        FontScaler.applyScale(thisYao2Iv, which);
        FontScaler.applyScale(thisYao1Iv, which);
        FontScaler.applyScale(thisYao0Iv, which);

        // Changed-column views exist only in the changing layout. For a static gua those fields
        // are null and are skipped.
        if(LiuYaoState.isStaticGua() == false)
        {

            FontScaler.applyScale(toGuaNameTv, which);
            FontScaler.applyScale(toTzTv, which);
            FontScaler.applyScale(toLiuqin5Tv, which);
            FontScaler.applyScale(toLiuqin4Tv, which);
            FontScaler.applyScale(toLiuqin3Tv, which);
            FontScaler.applyScale(toLiuqin2Tv, which);
            FontScaler.applyScale(toLiuqin1Tv, which);
            FontScaler.applyScale(toLiuqin0Tv, which);

            FontScaler.applyScale(toArraw5Tv, which);
            FontScaler.applyScale(toArraw4Tv, which);
            FontScaler.applyScale(toArraw3Tv, which);
            FontScaler.applyScale(toArraw2Tv, which);
            FontScaler.applyScale(toArraw1Tv, which);
            FontScaler.applyScale(toArraw0Tv, which);


            FontScaler.applyScale(toYao5Iv, which);
            FontScaler.applyScale(toYao4Iv, which);
            FontScaler.applyScale(toYao3Iv, which);
            FontScaler.applyScale(toYao2Iv, which);
            FontScaler.applyScale(toYao1Iv, which);
            FontScaler.applyScale(toYao0Iv, which);
        }
    }

    /** 重置字体大小*/
    public static void resetFontScale(ShowLiuYaoForm form)
    {
        // Stores 1.0 as the scale, then recreate rebuilds the activity so that onCreate lays out
        // every view again with the reset value.
        SharedPreferences sp = form.getSharedPreferences("app_liuyao_set", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putFloat("lyy_font_scale_dt", 1.0f);
        spe.commit();
        form.recreate();
    }

    public class FormHandler extends Handler
    {
        /**
         * The weak reference lets the form be collected while messages are still queued. A cleared
         * reference makes handleMessage return without acting.
         */
        public WeakReference<ShowLiuYaoForm> formRef = null;
        public FormHandler(ShowLiuYaoForm form) {formRef = new WeakReference<ShowLiuYaoForm>(form);}

        @Override
        public void handleMessage(Message msg)
        {
            ShowLiuYaoForm form = formRef.get();
            if(form == null)
            {
                Log.v("mds", "Activity WeakReference fail");
                return;
            }
            // Only message 222 is handled here. Any other message goes straight to the superclass.
            if (msg.what == 222)
            {
                FontScaler.fontScale = FontScaler.loadFontScale(form);
                form.adjustFontScale(0);
            }
            super.handleMessage(msg);
        }
    }

    // 收藏相关网络请求回调

    @Override
    public void onRequestSuccess()
    {
        // Parses responseText. An r_code of 0 means success, and the toast and CollectionListState
        // flag follow requestType. Any parse or field error falls through to the catch and shows
        // the save failure toast.
        try
        {
            JSONObject  jsObj = new JSONObject(responseText);
            int ret_code = jsObj.getInt("r_code");
            if(ret_code !=0)
            {
                // UserSession.handleErrorCode gets the first chance at every non-zero code. The
                // local messages appear only when it returns false.
                boolean handled = UserSession.handleErrorCode(ret_code, ShowLiuYaoForm.this);
                if(handled == false)
                {
                    // Code 15 gets a dialog about the full network store. Every other unhandled
                    // code gets a short failure toast.
                    if(ret_code == 15)//网络收藏已满
                    {
                        Log.v("test", "ret_code : "+ ret_code);
                        new AlertDialog.Builder(ShowLiuYaoForm.this)
                                .setMessage("网络收藏数目已满，请及时清理已经网络收藏的数据")
                                .setPositiveButton("确定", null)
                                .show();
                    }
                    else
                    {
                        Log.v("test", "ret_code : "+ ret_code);
                        Toast.makeText(ShowLiuYaoForm.this, "网络收藏失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            else
            {
                // Submit only shows a toast. Modify and delete also set
                // CollectionListState.updateFlag to 9 and 8.
                if (requestType == 0)
                {
                    r.showToast(ShowLiuYaoForm.this, "网络收藏成功");
                }
                else if (requestType == 1)
                {
                    r.showToast(ShowLiuYaoForm.this, "网络修改成功");
                    CollectionListState.updateFlag = 9;
                }
                else if (requestType == 2)
                {
                    r.showToast(ShowLiuYaoForm.this, "网络删除成功");
                    CollectionListState.updateFlag = 8;
                }
                else
                {
                    r.showToast(ShowLiuYaoForm.this, "网络操作成功");
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(ShowLiuYaoForm.this, "网络收藏失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestFailed()
    {
        // Failure text follows the same requestType values as the success handler. Unknown types
        // get the generic text.
        String errorMessage = "网络操作失败";
        if (requestType == 0)
        {
            errorMessage = "网络收藏失败";
        }
        else if (requestType == 1)
        {
            errorMessage = "网络修改失败";
        }
        else if (requestType == 2)
        {
            errorMessage = "网络删除失败";
        }

        r.showToast(ShowLiuYaoForm.this, errorMessage);
    }

    // 收藏案例 与 分享 相关方法

    /** 是否会员*/
    public boolean isMember()
    {
        // A new MemberUtil is created on each call, so membership is checked fresh every time.
        return new MemberUtil().isMember(ShowLiuYaoForm.this);
    }

    /** 提交网络收藏*/
    public final boolean submitCollection()
    {
        // 需先登录，并通过会员检查
        boolean  isLogin = UserSession.isLoggedIn(ShowLiuYaoForm.this);
        // Login is checked first. Membership validity is checked only for a logged-in user, and
        // either failure returns false before any data is built.
        boolean result = true;
        if(isLogin == false)
        {
            r.showToast(ShowLiuYaoForm.this, "网络收藏需要先登录");
            result = false;
        }
        else
        {
            result = MemberUtil.checkMemberValid(ShowLiuYaoForm.this);
        }

        if(result == false)
        {
            return false;
        }
        // The content comes from buildCollectionData, which keeps question and note separate and
        // the day unsigned, unlike the local row.
        CollectionData data = buildCollectionData();
        String content = data.toContent();
        CollectionApi api = new CollectionApi(ShowLiuYaoForm.this);
        String url = api.baseUrl + "/mdss/collection/SubmitCollection";

        String question = data.question;
        // Questions of 21 characters or more are cut to their first 20. For example, 25 characters
        // become 20, while 20 stay unchanged.
        if(question.length()>=21)
        {
            question = question.substring(0, 20);
        }
        String body = api.buildSubmitBody(question, content);
        String retryBody = api.buildSubmitBody(question, content);
        // A null body stops the request with a data error toast, and requestType is left
        // unchanged.
        if(body == null )
        {
            Toast.makeText(ShowLiuYaoForm.this, "数据错误", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Set just before posting so that the reply handlers show save messages.
        requestType = 0;
        postRequestWithProgress(url, body, retryBody, "正在提交...");
        return true;
    }

    // 检查存储权限，返回 true 表示有未授予的权限

    public final boolean lacksStoragePermission()
    {
        boolean deniedPermission = false;
        // Returns true when something is missing. On API 30 and above, only all-files access is
        // checked. On API 23–29, each entry of storagePermissions is checked. On API 22 and below,
        // it always returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            return !Environment.isExternalStorageManager();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // The text and list are rebuilt on every call, so each check reflects only the
            // permissions missing right now.
            deniedPermissionText = "";
            deniedPermissions.clear();
            int permissionIndex = 0;
            for (String permission: storagePermissions)
            {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                {
                    deniedPermissions.add(permission);
                    // The label at the same position as the permission is used. For example, a
                    // missing READ_EXTERNAL_STORAGE (position 1) adds "读外部权限".
                    deniedPermissionText +=permissionLabels.get(permissionIndex) +"\n";
                }
                permissionIndex++;
            }

            int deniedPermissionCount = deniedPermissions.size();
            if(deniedPermissionCount >0)
            {
                deniedPermission = true;
            }
        }

        return deniedPermission;
    }

    public static void checkStoragePermission(ShowLiuYaoForm form)
    {
        // This does nothing when onCreate failed to build a gua. Labels are filled before the
        // check because lacksStoragePermission indexes them.
        if (form.hasData == false)
            return;

        // 检查及询问是否提交到网络收藏
        form.permissionLabels.clear();
        // Labels in storagePermissions order, added before the check, which indexes them.
        form.permissionLabels.add("访问外部存储");
        form.permissionLabels.add("读外部权限");
        boolean deniedPermission = form.lacksStoragePermission();
        if (deniedPermission == false)
        {
            // With nothing missing, the collect dialog opens directly, without the
            // FileStore.makeDirs call that onStoragePermissionGranted makes.
            form.storageAvailable  = true;
            form.showCollectDialog();
        }
        else
        {
            // The local option is off until a later check passes.
            form.storageAvailable  = false;
            form.permissionLabels.clear();
            form.permissionLabels.add("访问外部存储");
            form.permissionLabels.add("读外部权限");

            // The check is repeated after refilling the labels. Only when this second check finds
            // nothing missing does collection go through onStoragePermissionGranted.
            deniedPermission  = form.lacksStoragePermission();

            if(deniedPermission == true)
            {
                // On API 30 and above, the dialog leads to all-files access settings. On API
                // 23–29, it lists the missing permissions and leads to app settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                {
                    // Kept in permissionDialog so that onActivityResult can close it once access
                    // is granted.
                    form.permissionDialog = new AlertDialog.Builder(form).setTitle("请开启权限：")
                            .setMessage("存储权限\n\n以操作本地收藏案例，否则，您将将无法使用本地收藏")
                            .setPositiveButton("立即开启",new  StorageSettingsOpenListener(form))
                            .setNegativeButton("取消", new  StorageSettingsCancelListener(form))
                            .show();

                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    new AlertDialog.Builder(form).setTitle("请开启权限：")
                            .setMessage(form.deniedPermissionText+"\n\n以操作本地收藏案例，否则，您将将无法使用本地收藏")
                            .setPositiveButton("立即开启",new  PermissionSettingsOpenListener(form))
                            .setNegativeButton("取消", new  PermissionSettingsCancelListener(form))
                            .show();
                }
            }
            else
            {
                // Reached when the second check finds nothing missing, and leads to the same
                // collect flow as a later grant.
                form.onStoragePermissionGranted();
            }
        }
    }


    // 已有存储权限：建立目录后进入收藏
    public final void onStoragePermissionGranted()
    {
        // Marks local saving as possible, makes the storage folders, then opens the collect
        // dialog.
        storageAvailable  = true;
        FileStore store = new  FileStore();
        store.makeDirs();
        showCollectDialog();
    }


    // 未开启存储权限，只能网络收藏
    public static void onStoragePermissionDenied(ShowLiuYaoForm form)
    {
        // Local saving is turned off, but the collect dialog still opens, offering the network
        // option only.
        form.storageAvailable = false;
        r.showToast(form, "没有开启存储权限，本地收藏不可用");
        form.showCollectDialog();
    }


    public static void openPermissionSettings(ShowLiuYaoForm form)
    {
        // On API 30 and above, settings are opened without a result, so their return never reaches
        // onActivityResult. Only the API 23–29 path uses request code 123.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            form.startActivity(intent);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI points app details settings at this app.
            Uri uri = Uri.fromParts("package",form.getPackageName(),null);
            intent.setData(uri);
            form.startActivityForResult(intent, 123);
        }
    }


    // 打开用体界面
    public static void openYongtiForm(ShowLiuYaoForm form)
    {
        // Opens the yong ti screen on top. This form stays in the back stack.
        Intent toPage = new Intent(form, YongtiForm.class);
        form.startActivity(toPage);
    }



    // 结束窗体
    public static void finishForm(ShowLiuYaoForm form)
    {
        // Static wrapper so that listener classes can close the form.
        form.finish();
    }

    // 按选择进行本地收藏与网络收藏
    public static void saveCollection(ShowLiuYaoForm form)
    {
        // Local and network saving are independent. Either one, both or neither may run for one
        // confirmation.
        if (form.storageAvailable && form.isLocalCollect)
        {
            // Question and note are stored together as one string in question_for, joined by
            // escapeHash.
            String question = form.escapeHash(LiuYaoState.question, LiuYaoState.note);
            // The memo from the collect dialog, kept in collectionId, is passed when the local
            // database is opened.
            LocalCollectionDb db = new LocalCollectionDb(form, form.collectionId);
            if (db.isValid() == false)
            {
                Log.v("test", "db.isValid");
                db.close();
            }
            else
            {
                // A static case stores "static" as its changed gua name, because toGua is not used
                // for static display.
                String toGuaName = LiuYaoState.isStaticGua() ? "static" : form.toGua.name;
                ContentValues values = new ContentValues();
                values.put("question_for", question);
                values.put("question_input", LiuYaoState.yaoCode);
                values.put("question_thisgua", form.thisGua.name);
                values.put("question_togua", toGuaName);
                int day = LiuYaoState.day;
                // 纳甲设置开启时，日期以负数保存
                int saveDay = form.naGan ? day * -1 : day;
                // The day column holds the negated day when naGan is on. For example, day 15 is
                // saved as -15, while year, month, hour and minute are stored unchanged.
                values.put("question_yal_year", LiuYaoState.year);
                values.put("question_yal_month", LiuYaoState.month);
                values.put("question_yal_day", saveDay);
                values.put("question_hour", LiuYaoState.hour);
                values.put("question_munite", LiuYaoState.minute);
                values.put("qustion_save_time", System.currentTimeMillis());
                long rowId = db.insert(values);
                db.close();
                // A negative row id gives no toast, and the network step below still runs.
                if (rowId >= 0L)
                {
                    Toast.makeText(form, "本地收藏成功", Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (form.networkCollectAllowed == false)
        {
            return;
        }
        // Non-members get an upgrade hint, and nothing is sent.
        if (form.isMember() == false)
        {
            r.showToast(form, "升级会员可使用网络收藏功能");
            return;
        }
        form.submitCollection();
    }

    public final void showCollectDialog()
    {
        // Leaves edit mode, so the request below is for a new save rather than an edit.
        LiuYaoState.isEditing = false;
        String question = LiuYaoState.question;
        String note =  "";
        // The note is carried over only when LiuYaoState.keepNote is true. Otherwise the dialog
        // starts with an empty note.
        if(LiuYaoState.keepNote == true )
        {
            note = LiuYaoState.note;
        }

           CollectionRequester cq = new CollectionRequester();
            cq.request(ShowLiuYaoForm.this, question, note, storageAvailable, new QuestionCallback() {

                @Override
                public void onConfirm(String question, String note, String memo)
                {
                    LiuYaoState.question = question;
                    LiuYaoState.note = note;
                    // The callback writes the confirmed question and note back into LiuYaoState
                    // before the type choice, so saveCollection and buildCollectionData read the
                    // edited values.
                    collectionId = memo;

                    // With storage, the user picks local and/or network in a multi-choice dialog.
                    // Without it, only a network confirm is offered.
                    if(storageAvailable == true)
                    {
                        new AlertDialog.Builder(ShowLiuYaoForm.this)
                                .setTitle("案例收藏")
                                .setMultiChoiceItems(collectTypeItems, collectTypeChecked,
                                        new CollectTypeChoiceListener(ShowLiuYaoForm.this))
                                .setPositiveButton("确定", new CollectTypeConfirmListener(ShowLiuYaoForm.this))
                                .setNegativeButton("取消", null)
                                .show();
                    }
                    else
                    {
                        new AlertDialog.Builder(ShowLiuYaoForm.this)
                                .setMessage("网络收藏案例")
                                .setPositiveButton("确定", new NetworkCollectConfirmListener(ShowLiuYaoForm.this))
                                .setNegativeButton("取消", null)
                                .show();
                    }

                }
            });
    }

    public final CollectionData buildCollectionData()
    {
        // "static" stands in for the changed gua name when no lines move, the same as in the local
        // row.
        String toGuaName = "static";
        if(LiuYaoState.isStaticGua() == false)
            toGuaName = toGua.name;

        // Fields are copied from LiuYaoState and thisGua as they are, with a fresh save time in
        // milliseconds.
        CollectionData data = new  CollectionData();
        data.question = LiuYaoState.question; 			    //问事
        data.note =  LiuYaoState.note; // 备注

        data.yaoCode = LiuYaoState.yaoCode; 			 	 //动爻
        data.thisGuaName = thisGua.name; //本卦
        data.toGuaName = toGuaName;// 变卦

        data.year = LiuYaoState.year;//年
        data.month = LiuYaoState.month;//月
        data.day = LiuYaoState.day;//日
        data.hour = LiuYaoState.hour;//小时
        data.minute = LiuYaoState.minute;//分钟
        data.saveTime = System.currentTimeMillis(); //保存时间
        return data;
    }


}
