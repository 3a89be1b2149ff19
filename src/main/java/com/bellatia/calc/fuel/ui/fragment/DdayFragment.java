/*
 * Screen that lists the stored rows and pairs the list with a DdayEditFragment placed in
 * MainActivity's right drawer. onViewCreated wires everything: it installs DdayDrawerListener,
 * creates the edit fragment with a DdayRefreshAction, builds the adapter with DdayItemListener and
 * asks for storage read permission. The package-private fields context, adapter and editFragment
 * are the state those helper classes read through their owner reference. Whether DdayTable is
 * empty decides whether the add hint is shown and the right drawer locked.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.db.DdayTable;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.adapter.DdayListAdapter;

public final class DdayFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, View.OnTouchListener {
    /**
     * Set in onAttach; getHostActivity prefers it to getActivity(), and DdayRefreshAction reads it
     * directly.
     */
    Activity activity;

    public DdayFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        AppLog.d("DdayFragment", "onAttach");
        this.activity = activity;
        super.onAttach(activity);
    }

    // 저장된 Activity가 있으면 그것을, 없으면 getActivity()를 돌려주는 메소드
    public Activity getHostActivity() {
        if (activity != null)
            return activity;
        else
            return getActivity();
    }

    /**
     * Application context taken in onCreateView, used for every DdayTable call here and in the
     * helper listeners.
     */
    Context context;

    private ListView listView;
    private TextView addHintView;

    /**
     * The drawer, item and refresh listeners call refresh() on it after data changes.
     */
    DdayListAdapter adapter;

    /**
     * Created anew on each onViewCreated and placed in the right drawer; the listeners reach it
     * through this field.
     */
    DdayEditFragment editFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context outlives the activity, so keeping it in a field does not hold on
        // to the activity.
        context = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_dday, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLog.d("DdayFragment", "onViewCreated");

        ((MainActivity)getHostActivity()).setDrawerListener(new DdayDrawerListener(this));

        // Created before the adapter and its item listener exist, so an item tap always finds an
        // edit fragment.
        editFragment = new DdayEditFragment();
        // 우측 메뉴 초기화
        ((MainActivity)getHostActivity()).setRightDrawerFragment(editFragment);
        // 추가/편집 화면에서 refresh시 알려줄 리스너를 등록.
        editFragment.setListener(new DdayRefreshAction(this));

        // 기록 추가 안내 뷰
        addHintView = (TextView) view.findViewById(R.id.add_hint_textview);
        // Zero duration hides the hint at once when rows already exist and unlocks the right
        // drawer; with no rows the hint fades in and the drawer is locked.
        if (DdayTable.getInstance(context).count(context) > 0) {
            hideAddHintView(0);
        } else {
            showAddHintView();
        }

        // 리스트뷰 초기화
        listView = (ListView) view.findViewById(R.id.dday_listview);
        listView.setOnScrollListener(new DdayScrollListener(this));
        adapter = new DdayListAdapter(getHostActivity());
        listView.setAdapter(adapter);
        // Item taps load that position into the edit fragment and open the right drawer.
        adapter.setItemListener(new DdayItemListener(this));

        view.findViewById(R.id.menu_button_layout).setOnClickListener(this);
        view.findViewById(R.id.title_textview).setOnClickListener(this);
        view.findViewById(R.id.new_button).setOnClickListener(this);

        // 권한 요청
        int permissionCheck = ContextCompat.checkSelfPermission(context, PERMISSIONS[0]);
        // PERMISSIONS holds one entry, so checking index 0 covers it; request code 0 is the one
        // onRequestPermissionsResult looks for.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getHostActivity(), PERMISSIONS, 0);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Requested in onViewCreated when the first entry is not yet granted.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // On the first add to an empty table the hint fades out over 500 ms, which also
            // unlocks the right drawer. The editor is then prepared for a new row before the list
            // refreshes and the drawer opens.
            case R.id.new_button:
                if (DdayTable.getInstance(context).count(context) == 0) {
                    hideAddHintView(500);
                }
                editFragment.prepareNewDday();
                adapter.refresh();
                ((MainActivity)getHostActivity()).openRightDrawerMenu();
                break;

            // The menu button area and the title both open the left drawer.
            case R.id.menu_button_layout:
            case R.id.title_textview:
                ((MainActivity)getHostActivity()).openLeftDrawer();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
            }
        }
        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }

    // 데이터가 없을 때 새 기록 추가 화면으로 유도하기 위한 View를 숨기는 메소드
    private void hideAddHintView(long duration) {
        AppLog.d("DdayFragment", "hideAddHintView: " + duration);
        AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(duration);
        // The hint stays in the layout; only its drawn alpha changes, and fill-after holds it at 0
        // once the fade ends.
        hideAnimation.setFillAfter(true);
        addHintView.startAnimation(hideAnimation);
        ((MainActivity) getHostActivity()).unlockRightDrawer();
    }

    // 데이터가 없을 때 새 기록 추가 화면으로 유도하기 위한 View를 보여주는 메소드
    void showAddHintView() {
        // Always a 500 ms fade-in, the same length as the fade-out used when the first row is
        // added.
        long duration = 500;
        AppLog.d("DdayFragment", "showAddHintView: " + duration);
        AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(duration);
        showAnimation.setFillAfter(true);
        addHintView.startAnimation(showAnimation);
        ((MainActivity) getHostActivity()).lockRightDrawer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Counts as granted only if there is at least one result and every result is
        // PERMISSION_GRANTED; an empty array counts as denied.
        if (requestCode == 0) {
            boolean ok = false;
            if (grantResults.length > 0) {
                ok = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        ok = false;
                        break;
                    }
                }
            }
            // A grant is only logged; nothing else here depends on it.
            if (ok) {
                // read external storage granted.
                AppLog.d("DdayFragment", "permission has been granted!!!");
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
