/*
 * Shows the signed-in member's profile tab and routes its buttons to other screens. On every
 * resume it reads the stored access_id and either fetches member info into the nickname label and
 * head image, or finishes the host and opens LoginActivity. The head image and nickname row edit
 * the profile: loadPhoto uploads the file chosen through the base class, and a dialog posts a new
 * nickname. The remaining click handlers, bound by xUtils @Event annotations, only start
 * activities, using the MainActivity stored in onAttach as their Context.
 */
package com.dalvirex.paotui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.UpphotoBaseFragment;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.Setting.SettingActivity;
import com.dalvirex.paotui.bean.ShopinfoResultBean;
import com.dalvirex.paotui.center.MyPingJiaListActivity;
import com.dalvirex.paotui.center.QianBaoActivity;
import com.dalvirex.paotui.center.address.MyAddressActivity;
import com.dalvirex.paotui.center.myRelease.MyReleaseActivity;
import com.dalvirex.paotui.center.myvipcard.MyVipCardActivity;
import com.dalvirex.paotui.center.order.OrderManagerActivity;
import com.dalvirex.paotui.center.shoucang.MyShouCangActivity;
import com.dalvirex.paotui.center.tuikuan.MyTuiKuanActivity;
import com.dalvirex.paotui.center.youhuiquan.MyYouHuiQuanActivity;
import com.dalvirex.paotui.login.LoginActivity;
import com.dalvirex.ui.CircleImageView;
import com.dalvirex.ui.WinDia;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment4)
public class Fragment4 extends UpphotoBaseFragment {
    /**
     * Host activity, stored in onAttach; every navigation Intent in this class uses it as its
     * Context.
     */
    private MainActivity mainActivity;
    private View view;
    @ViewInject(R.id.userheadimage)
    private CircleImageView userheadimage;
    /**
     * Parsed member info from the last successful getMemberInfo; it is null until then and is
     * replaced on each resume.
     */
    ShopinfoResultBean userinfobean = null;
    @ViewInject(R.id.tv_nicheng)
    private TextView tv_nicheng;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than MainActivity.
        mainActivity = (MainActivity) activity;

    }

    /**
     * 上传头像网络接口
     */
    @Override
    public void loadPhoto() {
        // The local file is shown at once, before the upload replies, so the view shows the new
        // photo whatever the server answers.
        x.image().bind(userheadimage, getMphotofilePath(), imageOptions);
        RequestParams params = new RequestParams(Utils.BaseUrl + "api/member/uploadHeadImage");
        // The multipart body carries the stored access_id, a fixed infoType and the photo file
        // itself.
        params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        params.addBodyParameter("infoType", "shopImage");
        params.addBodyParameter("uploadFile", new File(getMphotofilePath()));
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                WinToast.toast(Utils.context, "上传成功");
            }
        });
    }

    @Event(value = R.id.userheadimage, type = View.OnClickListener.class)
    private void onHeadImageClick(View view) {


        // selectImage is inherited from UpphotoBaseFragment; the picked file path is later read
        // back through getMphotofilePath in loadPhoto.
        selectImage();
    }

    @Event(value = R.id.ll_nicheng, type = View.OnClickListener.class)
    private void onniChengClick(View view) {
        // A new borderless field is built on each click, so every dialog opens empty.
        final EditText inputServer = new EditText(mcontext);
        inputServer.setBackgroundResource(0);
        inputServer.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        builder.setTitle("请输入昵称").setView(inputServer);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Trimming makes whitespace-only input count as empty.
                String inputName = inputServer.getText().toString().trim();


                // The keyboard is hidden before validation here and also in the cancel button,
                // using the field's window token.
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputServer.getWindowToken(), 0);

                if ("".equals(inputName)) {


                    WinToast.toast(Utils.context, "输入不能为空！");

                } else {
                    // The label shows the new name before the server answers and is not changed
                    // back here if the request fails.
                    tv_nicheng.setText(inputName);

                    RequestParams params = new RequestParams(Utils.BaseUrl + "api/member/updMemberInfo");


                    params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                    // Only access_id and userName are sent, so this call updates just the
                    // nickname.
                    params.addBodyParameter("userName", inputName);

                    XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                        @Override
                        public void successEnd(String result) {

                            WinToast.toast(Utils.context,"成功");

                        }
                    });
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputServer.getWindowToken(), 0);
            }
        });
        builder.show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
    }

    @Event(value = {
            R.id.om1, R.id.om2, R.id.om3, R.id.om4, R.id.om5
    }, type = View.OnClickListener.class)
    private void onSubmitClick(View v) {
        // One target activity; only the orderType extra differs by button: om1 sends 0, om2 sends
        // 1, om3 sends 4, om4 sends 3, om5 sends 5. For example, tapping om3 opens
        // OrderManagerActivity with orderType 4.
        Intent toOrderManagerActivity = new Intent(mainActivity, OrderManagerActivity.class);
        // The handler is registered for exactly these five ids, so one case always matches and the
        // extra is always set.
        switch (v.getId()) {

            case R.id.om1:
                toOrderManagerActivity.putExtra("orderType", 0);
                break;
            case R.id.om2:
                toOrderManagerActivity.putExtra("orderType", 1);
                break;
            case R.id.om3:
                toOrderManagerActivity.putExtra("orderType", 4);
                break;
            case R.id.om4:
                toOrderManagerActivity.putExtra("orderType", 3);
                break;
            case R.id.om5:
                toOrderManagerActivity.putExtra("orderType", 5);
                break;
        }
        startActivity(toOrderManagerActivity);
    }

    @Event(value = {
            R.id.f41, R.id.f42, R.id.f43, R.id.f44,
            R.id.f45, R.id.f46, R.id.f47, R.id.f48
    }, type = View.OnClickListener.class)
    private void onFClick(View v) {
        // Each of the eight registered ids opens one screen with no extras.
        switch (v.getId()) {
            case R.id.f41:
                startActivity(new Intent(mainActivity, MyAddressActivity.class));
                break;
            case R.id.f42:
                startActivity(new Intent(mainActivity, MyYouHuiQuanActivity.class));
                break;
            case R.id.f43:
                startActivity(new Intent(mainActivity, QianBaoActivity.class));
                break;
            case R.id.f44:
                startActivity(new Intent(mainActivity, MyTuiKuanActivity.class));
                break;
            case R.id.f45:
                startActivity(new Intent(mainActivity, MyVipCardActivity.class));
                break;
            case R.id.f46:
                startActivity(new Intent(mainActivity, MyReleaseActivity.class));
                break;
            case R.id.f47:
                startActivity(new Intent(mainActivity, MyShouCangActivity.class));
                break;
            case R.id.f48:
                startActivity(new Intent(mainActivity, MyPingJiaListActivity.class));
                break;
        }

    }

    @Event(value = {
            R.id.setting_icon
    }, type = View.OnClickListener.class)
    private void onSettingiconClick(View v) {
        Intent toSettingActivity = new Intent(mainActivity, SettingActivity.class);
        startActivity(toSettingActivity);
    }

    @Event(value = {
            R.id.rt_call
    }, type = View.OnClickListener.class)
    private void onrt_callClick(View v) {
        // The left button only closes the confirmation, and the right one places the call.
        WinDia.showCommenDialog(mcontext, "确定拨打客服热线？", null, null, "取消", "确定", new WinDia.OnCommonDiaClick() {
            @Override
            public void onleftClick() {

            }

            @Override
            public void onRightClick() {

                // ACTION_CALL dials without showing the dialer and needs the CALL_PHONE permission
                // at runtime.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "10000000000"));//联系客服
                startActivity(intent);
            }
        }, false);

    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning from any screen opened here refreshes the nickname
        // and head image.
        if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "access_id"))) {
            getMemberInfo();
        } else {
            // The host is finished before login opens, so Back from the login screen does not
            // return to this tab.
            getActivity().finish();
            Intent intent = new Intent();
            intent.setClass(mcontext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void getMemberInfo() {

        String access_id = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
        // Besides null and empty, the literal text "null" is also treated as not logged in.
        if (access_id == null || "".equals(access_id) || "null".equals(access_id))
            return;

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("access_id", access_id);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/getMemberInfo", mcontext, paramsMap);
        // The loading indicator is shown here and hidden on both the success and the error path,
        // each time only when mcontext is non-null; the cast assumes the host is MainActivity.
        if (mcontext != null) {
            ((MainActivity) mcontext).onLoading();
        }

        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                if (mcontext != null) {
                    ((MainActivity) mcontext).onLoadComplete();
                }
                // The next two lines read getResult(), so the response must contain a result
                // object.
                userinfobean = Tools.getInstance().getGson().fromJson(
                        result, ShopinfoResultBean.class);

                tv_nicheng.setText(userinfobean.getResult().getMemberName());
                // The server returns a relative image path, which is appended to Utils.BaseImgUrl.
                x.image().bind(userheadimage, Utils.BaseImgUrl + userinfobean.getResult().getHeadImage(), imageOptions);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mcontext != null) {
                    ((MainActivity) mcontext).onLoadComplete();
                }
                super.onError(ex, isOnCallback);
            }
        });
    }
}
