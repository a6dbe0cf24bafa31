/*
 * Lists the room's documents by name in a plain list and keeps that list current while the
 * fragment lives. onCreateView fills the adapter once from the current document list and then
 * subscribes to list changes on the main thread; both paths go through showDocs. The Close button
 * only publishes false on the router's CoursewareManageEnable subject. The hosting activity must
 * implement RouterListener, or the cast in onCreateView fails.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The courseware manager: the room's documents by name, kept up to date; Close hides it
 * ({@link EventKey#CoursewareManageEnable} false).
 */
public class CourseManageWindow extends Fragment {
    /**
     * Created in onCreateView. showDocs writes into it, so showDocs can run only after the view
     * exists.
     */
    private ArrayAdapter<String> adapter;
    private Disposable disposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bjy_group_window_course_manage, container, false);
        IRouter router = ((RouterListener) requireActivity()).getRouter();
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.window_course_manage_list)).setAdapter(adapter);
        view.findViewById(R.id.window_course_manage_close).setOnClickListener(v -> router.getSubjectByKey(EventKey.CoursewareManageEnable).onNext(false));
        showDocs(router.getLiveRoom().getDocListVM().getDocList());
        // The main thread is needed because showDocs changes the adapter that backs a ListView.
        disposable = router.getLiveRoom().getDocListVM().getObservableOfDocListChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showDocs);
        return view;
    }

    /**
     * Entries that share a docId collapse into one line. The LinkedHashMap keeps the position of
     * the first entry and the name of the last, so (a,"Intro"), (b,"Quiz"), (a,"Intro 2") lists
     * "Intro 2" and then "Quiz". An empty list empties the view.
     */
    private void showDocs(List<LPDocListViewModel.DocModel> pages) {
        Map<String, String> docs = new LinkedHashMap<>();
        for (LPDocListViewModel.DocModel page : pages) {
            docs.put(page.docId, page.name);
        }
        adapter.clear();
        adapter.addAll(docs.values());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays null if onCreateView never ran.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
