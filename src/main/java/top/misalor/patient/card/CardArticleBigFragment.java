/*
 * Shows a list of articles fetched by the "articleList" request, which sends the platform string
 * and a page number. onContentViewCreated turns refresh off, turns load-more on and calls
 * reload(false). Load-more replies append to the shared articles list, and refresh replies replace
 * it. Every row uses a single layout and holder type.
 */
package top.misalor.patient.card;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritec.core.ui.BaseSimpleFragment;

import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.result.ArticleResult;

import unnamed.FragmentHost;
import unnamed.RequestManager;
import unnamed.ApiCall;
import unnamed.WebFragmentConfig;

public class CardArticleBigFragment extends BaseSimpleFragment<WebFragmentConfig, ArticleResult, ArticleResult> {

	/**
	 * The last page requested. A failed load-more rolls it back, and createRefreshCall resets it
	 * to 1.
	 */
	public int page;
	public List<ArticleResult.Datas> articles = new ArrayList<>();

	public CardArticleBigFragment() {

	}

	@Override
	public void onContentViewCreated(View view, Bundle savedState) {
		super.onContentViewCreated(view, savedState);
		// Refresh is switched off while load-more stays on, and reload(false) comes last.
		setRefreshEnabled(false);
		setLoadMoreEnabled(true);
		reload(false);
	}

	@Override
	public void onLoadMoreResponse(ApiCall<ArticleResult> apiCall,
			ArticleResult articleResult) {
		if (articleResult != null && articleResult.isSuccess()) {
			List<ArticleResult.Datas> datas = articleResult.getData().getData();
			if (datas != null && datas.size() > 0) {
				articles.addAll(datas);
			}
			notifyDataChanged();
		} else {
			// the page did not come: the next load-more asks for it again
			page -= 1;
		}
	}

	@Override
	public void onRefreshResponse(ApiCall<ArticleResult> apiCall,
			ArticleResult articleResult) {
		// A successful reply whose inner list is null or empty still clears the list, leaving zero
		// rows.
		if (articleResult != null && articleResult.isSuccess()) {
			articles.clear();
			List<ArticleResult.Datas> datas = articleResult.getData().getData();
			if (datas != null && datas.size() > 0) {
				articles.addAll(datas);
			}
			notifyDataChanged();
		}
	}

	@Override
	public int getItemCount() {
		// Reads the size straight from articles, so the list must stay non-null.
		return articles.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ArticleBigHolder) {
			final ArticleBigHolder articleHolder = (ArticleBigHolder) holder;
			articleHolder.bindData(articles.get(position));
		}
	}

	/**
	 * page starts at 0, so a call before createRefreshCall asks for page 1. After
	 * createRefreshCall, it asks for 2, 3 and so on.
	 */
	@Override
	public ApiCall<ArticleResult> createLoadMoreCall() {
		page++;
		// Only two parameters are sent: the platform string and the page. For example, a refresh
		// followed by two load-mores sends "android" and "3".
		String[] strings = new String[]{"android", String.valueOf(page)};
		return RequestManager.getInstance().request(this, AppCBSApi.class,
				"articleList", strings);
	}

	@Override
	public ApiCall<ArticleResult> createRefreshCall() {
		page = 1;
		String[] strings = new String[]{"android", String.valueOf(page)};
		return RequestManager.getInstance().request(this, AppCBSApi.class,
				"articleList", strings);
	}

	/**
	 * Ignores viewType, so onBindViewHolder's instanceof check always matches.
	 */
	@Override
	public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.view_doctor_introduction_list_item, parent, false);
		return new ArticleBigHolder(this, view);
	}

	/**
	 * Static, so it holds no reference to the enclosing fragment.
	 */
	public static class ArticleBigHolder extends BaseSimpleFragment.BaseViewHolder {

		public ArticleBigHolder(FragmentHost fragmentHost, View itemView) {
			super(itemView);
		}

		public void bindData(final ArticleResult.Datas data) {
		}
	}
}
