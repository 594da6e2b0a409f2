/*
 * Shows the specifications of one ring, whose id arrives as the "id" extra, in a full-screen list.
 * Two radio groups narrow the list, and tapping an item returns that spec to the caller as the
 * activity result. onCreate reads the id, then initViews builds the groups, service, adapter and
 * progress overlay, and only after that does initData fetch the list. The fetched list is kept in
 * specs, and both filterSpecs and chooseSpec read that full list rather than what the adapter
 * currently shows.
 */
package com.quaretec.gtjewel.activity;

import app.text.TextHelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaretec.gtjewel.R;
import com.quaretec.gtjewel.adapter.RingSpecAdapter;
import com.quaretec.gtjewel.bean.RingSpecBean;
import com.quaretec.gtjewel.bean.RingSpecDataListBean;
import com.quaretec.gtjewel.service.RingService;
import com.quaretec.gtjewel.util.ActivityCollectorUtil;
import com.quaretec.gtjewel.util.ObjectUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.converter.gson.GsonConverterFactory;

public class RingSpecActivity extends BaseActivity {

    public static final String TAG = RingSpecActivity.class.getSimpleName();

    private RingService ringService;

    /**
     * Ring id from the launching intent, passed unchanged to listRingSpecs. It is null if the
     * caller sent no "id" extra.
     */
    private String ringId;
    private RingSpecAdapter adapter;

    /**
     * Full unfiltered list from the last successful fetch. It stays empty until then, so filtering
     * before the response shows nothing and choosing returns an empty bean.
     */
    List<RingSpecBean> specs = new ArrayList<>();

    LinearLayoutManager layoutManager = new LinearLayoutManager(RingSpecActivity.this);

    private RadioGroup rabbetGroup, handInchGroup;

    /**
     * Current filter values, taken from the tag of the checked radio button; an empty string means
     * that field is not filtered.
     */
    String rabbet = "", handInch = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ring_spec);

        ActivityCollectorUtil.addActivity(this);

        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // Sizes the window to the whole display in pixels, e.g. 1080 by 1920 on such a screen, so
        // this window covers the full display.
        layoutParams.height = this.getResources().getDisplayMetrics().heightPixels * 1;
        layoutParams.width = this.getResources().getDisplayMetrics().widthPixels * 1;

        window.setAttributes(layoutParams);

        ringId = getIntent().getStringExtra("id");

        Log.d(TAG, TextHelper.newBuilder("RingID = ").append(ringId).toString());

        // initViews must run before initData, because initData subscribes through ringService and
        // updates progressLayout and adapter, all of which initViews creates.
        initViews();
        initData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the addActivity call made in onCreate, so the collector list no longer holds this
        // finished activity.
        ActivityCollectorUtil.activities.remove(this);

    }

    public void initViews() {

        rabbetGroup = (RadioGroup) findViewById(R.id.ring_spec_filter_rabbet);
        // Both groups share one listener, which tells them apart by group id.
        rabbetGroup.setOnCheckedChangeListener(filterListener);

        handInchGroup = (RadioGroup) findViewById(R.id.ring_spec_filter_handinch);
        handInchGroup.setOnCheckedChangeListener(filterListener);

        ringService = TextHelper.createService(TextHelper.retrofitBuilder("https://api.jewelry.example/store/r/")
                .addConverterFactory(GsonConverterFactory.create()), RingService.class);

        adapter = new RingSpecAdapter(RingSpecActivity.this, app);

        RecyclerView recyclerView = findViewById(R.id.rcv_load);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_bar);
        // Setting a click listener, even null, marks the overlay clickable, so while it is visible
        // it takes touches instead of the list beneath it.
        progressLayout.setOnClickListener(null);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

    }

    private void initData() {

        Log.d(TAG, "-----------------------initData-----------------------");

        // The request runs on the io scheduler and callbacks arrive on the main thread, since they
        // touch views and the adapter; the overlay is shown on subscribe and hidden on error or
        // completion.
        ringService.listRingSpecs(ringId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RingSpecDataListBean>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                Log.d(TAG, "---initData onSubscribe---");
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(RingSpecDataListBean dataListBean) {
                // Only a result code of "00" fills the list; any other code leaves specs unchanged
                // and shows the network error.
                if (dataListBean.getResult().equals("00")) {

                    Gson gson = new GsonBuilder().setPrettyPrinting().create();

                    Log.d(TAG, TextHelper.newBuilder("onNext: \n").append(gson.toJson(dataListBean)).toString());
                    Log.d(TAG, "---initData onNext--- \n");

                    adapter.setData(dataListBean.getSubjects());

                    // specs takes the same returned list the adapter got, so later filters start
                    // from the full server result.
                    specs = dataListBean.getSubjects();
                    Log.d(TAG, TextHelper.newBuilder("---ringSpeclist--- \n").append(specs.toString()).toString());


                } else {
                    showNetworkError();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                progressLayout.setVisibility(View.GONE);
                showNetworkError();
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "---initData onComplete--- \n ");
                progressLayout.setVisibility(View.GONE);
            }
        });

    }

    private RadioGroup.OnCheckedChangeListener filterListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

            // Looking up the checked id returns null when it matches no child, as when the group
            // is cleared with id -1; the matching filter value then resets to empty.
            RadioButton radioButton = radioGroup.findViewById(checkedId);

            switch (radioGroup.getId()) {

                case R.id.ring_spec_filter_rabbet:

                    rabbet = radioButton != null && radioButton.isChecked() ? radioButton.getTag().toString() : "";

                    break;

                case R.id.ring_spec_filter_handinch:

                    handInch = radioButton != null && radioButton.isChecked() ? radioButton.getTag().toString() : "";

                    break;

            }

            // With no button found, the filter field is reset above but the list is not
            // re-filtered until the next change.
            if (radioButton != null) {

                filterSpecs();

            }

        }

    };

    /**
     * Rebuilds the shown list from specs. When both filters are set, a spec must match both; when
     * only one is set, it must match that field; when neither is set, everything is kept. For
     * example, rabbet "A" with handInch empty keeps only specs whose getRabbet() equals "A",
     * whatever their hand inch.
     */
    private void filterSpecs() {

        Log.d(TAG, "-------------条件筛选-------------");

        TextHelper.appendAndLog(TextHelper.newBuilder("镶口："), rabbet, TAG);
        Log.d(TAG, TextHelper.newBuilder("手寸：").append(handInch).toString());

        List<RingSpecBean> specList = new ArrayList<>();

        for (RingSpecBean specBean : specs) {

            if (ObjectUtils.isNotEmpty(rabbet) && ObjectUtils.isNotEmpty(handInch)) {

                if (specBean.getRabbet().equals(rabbet) && specBean.getHand_inch().equals(handInch)) {

                    specList.add(specBean);

                }

            } else if (ObjectUtils.isNotEmpty(rabbet) && ObjectUtils.isEmpty(handInch)) {

                if (specBean.getRabbet().equals(rabbet)) {

                    specList.add(specBean);

                }

            } else if (ObjectUtils.isEmpty(rabbet) && ObjectUtils.isNotEmpty(handInch)) {

                if (specBean.getHand_inch().equals(handInch)) {

                    specList.add(specBean);

                }

            } else {

                // With no filter, each pass clears and refills, so the result is one full copy of
                // specs rather than one per element. With specs empty the loop never runs and an
                // empty list is shown.
                specList.clear();
                specList.addAll(specs);

            }

        }

        adapter.setData(specList);

    }

    /**
     * Closes without setting a result, so the caller gets the default canceled result.
     */
    public void closeDetail(View view) {
        finish();
    }

    /**
     * Finds the spec whose id equals the tapped view's tag, searching the unfiltered specs. With
     * several matches the last one wins, and with none a new empty RingSpecBean is returned.
     */
    public void chooseSpec(View view) {

        RingSpecBean resultSpec = new RingSpecBean();

        for (RingSpecBean specBean : specs) {

            if (specBean.getSpec_id().equals(view.getTag().toString())) {

                resultSpec = specBean;

            }

        }

        // 将封装好Bundle数据放入Intent
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // The pick is stored as a Parcelable under "ringSpecData" in the launching intent, which
        // is reused as the result data.
        bundle.putParcelable("ringSpecData", resultSpec);
        intent.putExtras(bundle);

        // 设置结果码及结果数据
        setResult(RESULT_OK, intent);
        // The caller receives RESULT_OK together with that intent.
        finish();

    }

}
