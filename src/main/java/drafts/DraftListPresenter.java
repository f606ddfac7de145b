/*
 * Backs a draft list screen. load runs DraftLoader through UseCaseExecutor and keeps only drafts
 * in state NEW, ClOUD or ClOUD_ERROR in drafts, then hands that list and the selectedIds set to
 * the DraftHost. The host then drives selection, deletion and opening by list index. openDraft
 * picks one of three routes from the draft state and the installed core plugin version: submitting
 * cloud drafts through an intent, starting the publish page through PluginLauncher, or starting
 * the draft's own class. Each launch needs the host to be a Fragment with a live Activity and
 * reports the open to DraftEvents.
 */
package drafts;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import common.DraftEvents;
import common.UserInfo;
import common.ViewUtils;

import app.draft.DraftDatabase;
import app.draft.DraftManager;

import app.plugin.PluginLauncher;

import recording.RecordConfig;

import com.kg.v1.skin.SkinChangeHelper;
import com.qihoo360.replugin.RePlugin;
import com.yixia.plugin.ui.drafts.data.Draft;

import loader.DraftLoader;
import contract.DraftHost;

import usecase.UseCase;
import usecase.UseCaseExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.AppContext;
import app.util6.Logger2;

public class DraftListPresenter implements DraftView {
    /**
     * 草稿数据仓库
     */
    public List<Draft> drafts = new ArrayList<>();
    /**
     * Ids of checked drafts. This is null until the first successful load creates it, so the
     * selection and removal methods rely on load having completed. It is kept across reloads.
     */
    public Set<String> selectedIds;
    public DraftHost view;
    public DraftLoader loader;

    public DraftListPresenter(DraftHost view) {
        this.selectedIds = null;
        this.view = view;
        // The loader reads from the app-wide DraftDatabase instance, and nothing is read until
        // load is called.
        loader = new DraftLoader(DraftDatabase.getInstance(AppContext.getContext()));
    }

    @Override
    public int getCount() {
        if (drafts == null || drafts.isEmpty()) {
            return 0;
        }
        return drafts.size();
    }

    @Override
    public int getSelectedCount() {
        if (selectedIds == null) {
            return 0;
        }
        return selectedIds.size();
    }

    @Override
    public Draft getDraft(int i) {
        // Any failure, such as an index outside the list, is logged and turned into null. The
        // open, edit and submit methods treat null as nothing to do.
        try {
            return drafts.get(i);
        }catch (Exception exception){
            Logger2.e(exception.getMessage());
            return null;
        }

    }

    @Override
    public boolean openDraft(int i) {
        Draft draft = getDraft(i);
        if (draft == null) {
            return false;
        }
        // RePlugin reports the installed version of the core plugin, and a negative value leaves
        // the draft unopened.
        int v = RePlugin.getPluginVersion("yixia.video.core");
        if (v >= 0) {
            // Cloud drafts go to submitDraft at any version. For other drafts, versions up to
            // 12130 open the publish page only when the class name contains VSPublishActivity and
            // otherwise start that class through editDraft. Later versions always open the publish
            // page. For example, a NEW draft at version 12000 with any other class goes to
            // editDraft.
            if ((TextUtils.equals(draft.state, "ClOUD") || TextUtils.equals(draft.state, "ClOUD_ERROR"))) {
                submitDraft(i);
            } else {
                if (v <= 12130) {
                    if (draft.className.contains("VSPublishActivity")) {
                        openPublishPage(i);
                    } else {
                        editDraft(i);
                    }
                } else {
                    openPublishPage(i);
                }
            }
        }
        return false;
    }

    // Opens the plugin's publish page with the draft and the current user's data.
    @Override
    public boolean openPublishPage(int i) {
        Draft draft = getDraft(i);
        if (null == draft) {
            return false;
        }
        if (null != this.view && this.view instanceof Fragment) {
            Activity mActivity = ((Fragment) this.view).getActivity();
            Map<String, Object> params = new HashMap();
            params.put("com.yixia.publish.extra.params.json", draft.id);
            params.put("isPlayerFilled", false);
            params.put("allowBack", false);
            params.put("night_model", SkinChangeHelper.getInstance().isDefaultMode() ? "default" : "night");
            params.put("user_id", UserInfo.getUserId());
            params.put("user_token", UserInfo.getUserToken());
            params.put("from_draft", "yes");
            params.put("source", String.valueOf(62));
            params.put("record_width", RecordConfig.width);
            params.put("record_height", RecordConfig.height);
            // The launch and the opened event happen only for a live Activity. The method still
            // returns true whenever the draft exists, even if nothing starts.
            if (null != mActivity && !mActivity.isFinishing()) {
                PluginLauncher.getInstance().startPlugin(mActivity, 3, params);
                DraftEvents.onDraftOpened(view.getContext());
            }
        }
        return true;
    }

    @Override
    public void removeDraft(int i) {
        // Indexes at or past the end are ignored. The draft leaves both the list and the selection
        // and is marked deleted through DraftManager, and the host is not notified here.
        if (drafts == null || drafts.size() <= i) {
            return;
        }
        Draft draft = drafts.remove(i);
        selectedIds.remove(draft.id);
        DraftManager.markDraftDeleted(view.getContext(), draft);
    }

    @Override
    public void load() {
        DraftLoader.Params params = new DraftLoader.Params();
        // The callback runs later, and in it drafts is refilled in place rather than replaced. For
        // example, loaded states NEW, any other state, then ClOUD_ERROR leave two drafts to show.
        UseCaseExecutor.getInstance().execute(loader, params, new UseCase.Callback2<DraftLoader.Result>() {
            @Override
            public void onSuccess(DraftLoader.Result result) {
                // The selection set is created once and survives later reloads.
                if (selectedIds == null) {
                    selectedIds = new HashSet<>();
                }
                List<Draft> listTmp = result.getDrafts();
                drafts.clear();
                for (Draft draft : listTmp){
                    if (TextUtils.equals(draft.state, "NEW") || TextUtils.equals(draft.state, "ClOUD") || TextUtils.equals(draft.state, "ClOUD_ERROR")) {
                        drafts.add(draft);
                    }
                }
                view.showDrafts(drafts, selectedIds);
            }

            @Override
            public void onError() {
                // On failure drafts keeps its previous contents.
                view.showError();
            }
        });
    }

    @Override
    public void removeSelected() {
        if (drafts == null) {
            return;
        }
        // Matches are collected while iterating a copy, and removeAll runs after the loop so
        // drafts is not changed mid-iteration. Each selected draft is marked deleted and
        // unchecked.
        List<Draft> listTmp = new ArrayList<>();
        listTmp.addAll(drafts);
        List<Draft> removes = new ArrayList<>();
        for (Draft draft: listTmp){
            if (selectedIds.contains(draft.id)) {
                DraftManager.markDraftDeleted(view.getContext(), draft);
                removes.add(draft);
                selectedIds.remove(draft.id);
            }
        }
        drafts.removeAll(removes);
    }

    @Override
    public boolean editDraft(int i) {
        Draft draft = getDraft(i);
        if (null == draft) {
            return false;
        }
        if (null != this.view && this.view instanceof Fragment) {
            Activity mActivity = ((Fragment) this.view).getActivity();
            Map<String, Object> params = new HashMap();
            params.put("draft_id", draft.id);
            params.put("night_model", ViewUtils.isDefaultMode() ? "default" : "night");
            params.put("user_id", UserInfo.getUserId());
            params.put("user_token", UserInfo.getUserToken());
            params.put("from_draft", "yes");
            params.put("source", String.valueOf(62));
            params.put("record_width", RecordConfig.width);
            params.put("record_height", RecordConfig.height);
            if (null != mActivity && !mActivity.isFinishing()) {
                // This route starts the draft's own class directly and passes the id under
                // draft_id, while the publish page receives it under a different key.
                PluginLauncher.getInstance().startByClassName(mActivity, draft.className, params);
                DraftEvents.onDraftOpened(view.getContext());
            }
        }
        return true;
    }

    @Override
    public boolean submitDraft(int i) {
        Draft draft = getDraft(i);
        if (null == draft) {
            return false;
        }
        if (null != this.view && this.view instanceof Fragment) {
            Activity mActivity = ((Fragment) this.view).getActivity();
            // Returns true without launching when the Activity is gone or finishing.
            if (null == mActivity || mActivity.isFinishing()) {
                return true;
            }
            // setPackage limits the action to a single app. The intent carries both the id and the
            // whole Draft.
            Intent localIntent = new Intent("video.yixia.tv.ACTION_WEB_DRAFT_SUBMIT");
            localIntent.setPackage("com.yixia.daily");
            localIntent.putExtra("draftId", draft.id);
            localIntent.putExtra("draft",draft);
            mActivity.startActivity(localIntent);
            DraftEvents.onDraftOpened(view.getContext());
        }
        return true;
    }

    @Override
    public void selectAll(boolean select) {
        if (drafts == null || drafts.isEmpty()) {
            return;
        }
        // Only drafts currently in the list are affected.
        for (Draft draft : drafts) {
            if (select) {
                selectedIds.add(draft.id);
            } else {
                selectedIds.remove(draft.id);
            }
        }
    }

    @Override
    public void setSelected(int i, boolean select) {
        if (drafts == null || drafts.isEmpty()) {
            return;
        }
        // The index must be in range, because unlike getDraft, ArrayList.get throws for an index
        // outside the list.
        Draft draft = drafts.get(i);
        if (select) {
            this.selectedIds.add(draft.id);
        } else {
            this.selectedIds.remove(draft.id);
        }

    }
}
