/*
 * Lists the member's saved addresses and adds new ones. getAddressList fetches the list with the
 * stored access_id and replaces addrList, which AddrAdapter renders. When the screen is started
 * with the isselectaddr extra set to true, tapping a row returns that address to the caller;
 * otherwise taps do nothing. Adding runs through AddrSearchActivity under request code 1. A dialog
 * then asks for the house number, and saveAddress posts both parts. A successful save reloads the
 * list.
 */
package com.dalvirex.paotui.center.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotui.AddrSearchActivity;
import com.dalvirex.paotui.R;
import com.dalvirex.paotui.bean.MyaddrlistBean;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的地址: 列表；isselectaddr 为 true 时点选一条返回 (结果码 1, addressuid, address)；新增经地址搜索再填门牌号
 */
public class MyAddressActivity extends BaseActivity {
    @ViewInject(R.id.lv_address)
    private ListView lv_address;
    /**
     * Shared by the adapter, the tap handler and the reload callback. Rows and positions follow
     * its order.
     */
    private List<MyaddrlistBean.Result> addrList = new ArrayList<MyaddrlistBean.Result>();
    private AddrAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaddress_activity);
        setTitleWithBack("我的地址");
        adapter = new AddrAdapter();
        lv_address.setAdapter(adapter);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extra is read on every tap. Without it the screen only displays addresses.
                if (getIntent().getBooleanExtra("isselectaddr", false)) {
                    Intent data = new Intent();
                    data.putExtra("addressuid", addrList.get(position).getUid());
                    // Base address and detail are joined with no separator, e.g. "Main Rd 8" and
                    // "Room 2" give "Main Rd 8Room 2".
                    data.putExtra("address", addrList.get(position).getAddress()
                            + addrList.get(position).getAddrDetail());
                    // Result code 1 is what the caller must test for, and finishing at once hands
                    // the data back.
                    setResult(1, data);
                    finish();
                }
            }
        });
        getAddressList();
    }

    /**
     * Returns a new map on every call, so saveAddress can add its own keys without touching other
     * requests.
     */
    private Map<String, Object> tokenParams() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        return paramsMap;
    }

    private void getAddressList() {
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
                + "api/member/address/findMyAddressList", mcontext, tokenParams());
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                MyaddrlistBean bean = Tools.getInstance().getGson().fromJson(result, MyaddrlistBean.class);
                // Cleared before filling, so a reload after saving replaces rows instead of
                // duplicating them. A null result leaves the list empty.
                addrList.clear();
                if (bean.getResult() != null) {
                    addrList.addAll(bean.getResult());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    // 新增地址
    @Event(value = R.id.tv_addaddr, type = View.OnClickListener.class)
    private void onAddClick(View view) {
        // Request code 1 is matched in onActivityResult below.
        startActivityForResult(new Intent(mcontext, AddrSearchActivity.class), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a search that sets result code 1 goes on. In every other case data is not read,
        // which matters because it can be null.
        if (requestCode == 1 && resultCode == 1) {
            // The dialog title and the saved address are the address extra followed by addrName
            // with no separator. A missing extra would appear as the text null.
            final String address = data.getStringExtra("address") + data.getStringExtra("addrName");
            // Built fresh for each result and captured by the save listener, so the save reads
            // whatever is typed when 保存 is pressed.
            final EditText et_detail = new EditText(mcontext);
            et_detail.setHint("门牌号");
            new AlertDialog.Builder(mcontext).setTitle(address).setView(et_detail)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The house number is trimmed, and an empty one is still sent.
                            saveAddress(address, et_detail.getText().toString().trim());
                        }
                    }).show();
        }
    }

    /**
     * The combined search text goes in address and the house number in addrDetail. The list rows
     * show the same split in tv_area and tv_area2.
     */
    private void saveAddress(String address, String addrDetail) {
        Map<String, Object> paramsMap = tokenParams();
        paramsMap.put("address", address);
        paramsMap.put("addrDetail", addrDetail);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
                + "api/member/address/saveAddress", mcontext, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                WinToast.toast(mcontext, "保存成功");
                // Reloads from the server instead of inserting locally, so the new row arrives
                // with the uid a later selection returns.
                getAddressList();
            }
        });
    }

    /**
     * An inner class, so it reads addrList directly. The row count follows that list after each
     * notifyDataSetChanged.
     */
    class AddrAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return addrList.size();
        }

        @Override
        public Object getItem(int position) {
            return addrList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows are reused. Both text fields are rewritten on every call, so no
            // earlier address text stays.
            if (view == null) {
                view = LayoutInflater.from(mcontext).inflate(R.layout.item_addrsearch_list, null);
            }
            ((TextView) view.findViewById(R.id.tv_area)).setText(addrList.get(position).getAddress());
            ((TextView) view.findViewById(R.id.tv_area2)).setText(addrList.get(position).getAddrDetail());
            return view;
        }
    }
}
