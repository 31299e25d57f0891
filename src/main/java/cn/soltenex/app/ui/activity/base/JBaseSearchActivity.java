/*
 * Game search for the screens that extend this class. search stores the query and, on first use,
 * loads the full game card list into GlobalData.mAllGameIndexConfigImg (request 67), then runs
 * again. findAllConfig then fills mGames with matching cards and mClouds with cloud configs the
 * selected server supports. Matching upper-cases and normalizes punctuation on both sides with
 * convertMoString, then runs substring tests. The query travels through the shared
 * JConnectManager.mCurrentGameSearchResult, so other code reading that field sees the latest
 * search.
 */
package cn.soltenex.app.ui.activity.base;

import cn.soltenex.android.bean.GameSearchResult;
import cn.soltenex.android.bean.HttpResult;
import cn.soltenex.android.bean.IndexConfig;
import cn.soltenex.android.bean.IndexConfigImg;
import cn.soltenex.android.bean.UserConfig;
import cn.soltenex.android.ji.JPersenter;
import cn.soltenex.android.ji.core.manager.JConnectManager;
import cn.soltenex.app.config.GlobalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public abstract class JBaseSearchActivity extends JBaseConnectActivity {
	/**
	 * Results of findAllConfig; both lists are cleared at the start of every run.
	 */
	public List<IndexConfigImg> mGames = new ArrayList<>();
	public List<IndexConfigImg> mClouds = new ArrayList<>();

	@Override
	protected void initData() {

	}

	@Override
	protected void initViewSetting() {
		super.initViewSetting();

	}

	/**
	 * Kept so the reply to request 67 can rerun the same search.
	 */
	public String mSearchStr;// 当前搜索的字符串

	/**
	 * Null or empty input only shows a toast. With an empty cache the method stops after
	 * requesting the full list, and the reply handler calls it again with showLoading false.
	 * Otherwise it passes null to getCloudIndexConfigSuccess, so mClouds stays empty on this path.
	 */
	public void search(String str, boolean showLoading) { // 游戏名字
		mSearchStr = str;
		if (str == null || str.isEmpty()) {
			toastMsg("请输入搜索内容");
			return;
		}
		// Any earlier dialog is closed first, so a repeated search does not stack dialogs.
		dismissProgress();
		if (showLoading) {
			showProgress("", true);
		}
		if (GlobalData.mAllGameIndexConfigImg.isEmpty()) {
			Timber.i("search: plate data empty, full pull first str=%s", str);
			mJHttpPresenter.mJiModel.getIndexConfigFetch();
			return;
		}
		GameSearchResult result = new GameSearchResult();
		result.setGameName(str);
		JConnectManager.mCurrentGameSearchResult = result;
		getCloudIndexConfigSuccess(null);
	}

	public void searchGameSuccess(List<GameSearchResult> res) {
		Timber.i("searchGameSuccess:" + res);
		dismissProgress();
	}

	public void getCloudImage() {
		mJHttpPresenter.mJiModel.getCloudIndexConfig();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHttpSuccess(int requestCode, HashMap<String, Object> params, Object result) {
		super.onHttpSuccess(requestCode, params, result);
		switch (requestCode) {
			case 128: // 搜索游戏
				searchGameSuccess((List<GameSearchResult>) ((HttpResult) result).getResult());
				break;
			case 276: // 云电脑配置
				getCloudIndexConfigSuccess((List<IndexConfig>) ((HttpResult) result).getResult());
				break;
			case 67: // 游戏的完整配置列表
				List<IndexConfig> configs = (List<IndexConfig>) ((HttpResult) result).getResult();
				// The cache is rebuilt from scratch: each config's data list is appended, and
				// configs with null data are skipped.
				GlobalData.mAllGameIndexConfigImg.clear();
				if (configs != null) {
					for (IndexConfig ic : configs) {
						if (ic.getData() != null) {
							GlobalData.mAllGameIndexConfigImg.addAll(ic.getData());
						}
					}
				}
				Timber.i("search: full pull done, cards=%d", GlobalData.mAllGameIndexConfigImg.size());
				// Reruns the stored query now that the cache is filled.
				search(mSearchStr, false);
				break;
		}
	}

	@Override
	public void onHttpFailed(int requestCode, HashMap<String, Object> params, Object result) {
		super.onHttpFailed(requestCode, params, result);
		switch (requestCode) {
			case 128:
				toastMsg(((HttpResult) result).getMessage());
				break;
			case 276:
				// A failed cloud-config request still runs the search, with no cloud configs.
				getCloudIndexConfigSuccess(null);
				break;
			case 67:
				dismissProgress();
				toastMsg("游戏数据获取失败，请重试");
				break;
		}
	}

	/**
	 * Only the first config's data serves as cloud candidates; a null, empty or data-less reply
	 * gives an empty list.
	 */
	public void getCloudIndexConfigSuccess(List<IndexConfig> res) {
		List<IndexConfigImg> imgs = new ArrayList<>();
		if (res != null && res.size() > 0 && res.get(0).getData() != null) {

			imgs = res.get(0).getData();
		}
		findAllConfig(imgs);
	}

	/**
	 * 去特殊字符
	 *
	 * @param info
	 * @return
	 */
	public static synchronized String convertMoString(String info) {
		try {
			if (info == null) return info;
			// Upper-casing first makes later matches case-insensitive. Full-width punctuation
			// becomes ASCII, while straight and curly double quotes all become the full-width
			// quote, so they compare equal.
			info = info.toUpperCase();
			info = info.replace('，', ',');
			info = info.replace('。', '.');
			info = info.replace('；', ';');
			info = info.replace('！', '!');
			info = info.replace('？', '?');
			info = info.replace('：', ':');
			info = info.replace('\"', '＂');
			info = info.replace('“', '＂');
			info = info.replace('”', '＂');
			info = info.replace('，', ',');

			info = info.replace('0', '0');
			info = info.replace('1', '1');
			info = info.replace('2', '2');
			info = info.replace('3', '3');
			info = info.replace('4', '4');
			info = info.replace('5', '5');
			info = info.replace('6', '6');
			info = info.replace('7', '7');
			info = info.replace('8', '8');
			info = info.replace('9', '9');

			info = info.replace('A', 'A');
			info = info.replace('B', 'B');
			info = info.replace('C', 'C');
			info = info.replace('D', 'D');
			info = info.replace('E', 'E');
			info = info.replace('F', 'F');

			info = info.replace('G', 'G');
			info = info.replace('H', 'H');
			info = info.replace('I', 'I');
			info = info.replace('J', 'J');
			info = info.replace('K', 'K');
			info = info.replace('L', 'L');
			info = info.replace('M', 'M');
			info = info.replace('N', 'N');

			info = info.replace('O', 'O');
			info = info.replace('P', 'P');
			info = info.replace('Q', 'Q');
			info = info.replace('R', 'R');
			info = info.replace('S', 'S');
			info = info.replace('T', 'T');
			info = info.replace('U', 'U');
			info = info.replace('V', 'V');

			info = info.replace('W', 'W');
			info = info.replace('X', 'X');
			info = info.replace('Y', 'Y');
			info = info.replace('Z', 'Z');


			// The left single quotation mark becomes an ASCII apostrophe.
			info = strReplace(info, "\u2018", "'");//特殊处理
			return info;
		} catch (Exception e) {
			// On an exception, the text is returned as converted so far.
			return info;
		}
	}

	/**
	 * 用目标内容替换字符串中所有指定部分，替换内容本身包含指定部分时不处理
	 *
	 * @param s   要处理的字符串
	 * @param s1  要查找的字符串
	 * @param str 要替换的内容
	 * @return 结果
	 */
	public static synchronized String strReplace(String s, String s1, String str) {
		// Returns s unchanged when the replacement contains s1. The loop rescans from the start,
		// so replacing "a" with "aa" would otherwise never end.
		if (!(str.indexOf(s1) == -1)) {
			return s;
		}
		if (s == null || s1 == null || str == null)//判断是非为空
		{
			return s;
		}
		int count = 0;
		count = s.indexOf(s1);
		// Each pass rebuilds s around the first match and rescans, so every match is replaced;
		// "x‘y‘" becomes "x'y'".
		while (count != -1)//循环替换
		{
			String temp1 = s.substring(0, count);
			String temp2 = s.substring(count + s1.length());
			s = temp1 + str + temp2;
			count = s.indexOf(s1);
		}
		return s;
	}

	/**
	 * 找到所有的可搜索配置
	 *
	 * @param res
	 */
	public void findAllConfig(List<IndexConfigImg> res) {
		mGames.clear();
		mClouds.clear();

		Timber.i("mCurrentSelectServer:" + JPersenter.mCurrentSelectServer);
		if (JPersenter.mCurrentSelectServer != null) {
			// A cloud config is kept when its type id equals a hardware type id of the selected
			// server. It is added once for each matching server config, so duplicate ids add it
			// twice.
			for (UserConfig config : JPersenter.mCurrentSelectServer.getConfigs().getIdc_config()) {
				for (IndexConfigImg img : res) {
					Timber.d("config:" + config);
					Timber.d("img:" + img);
					if (config.getHw_config_typeid() == img.getTypeId()) {
						mClouds.add(img);
					}
				}
			}//找到能显示的云电脑配置
		}
		// Without the full game list no game results are produced; mClouds keeps what was just
		// computed.
		if (GlobalData.mAllGameIndexConfigImg.size() == 0) return; //未获取到游戏列表
		Timber.i("find:::" + GlobalData.mAllGameIndexConfigImg.size());
		for (IndexConfigImg img : GlobalData.mAllGameIndexConfigImg) {
			if ("闪电下载区".equals(img.getRoom_name())) {
				Timber.d("find:" + img);
			}
			// Only cards with charge type 3 and search_show "1" are tested. A missing query
			// becomes "" through nz, and an empty query matches every such card because
			// contains("") is true.
			if (convertMoString(nz(JConnectManager.mCurrentGameSearchResult == null ? null : JConnectManager.mCurrentGameSearchResult.getGameName()).toUpperCase()) != null
					&& img.getChargeType() == 3
					&& "1".equals(img.getSearch_show())) {
				// A card matches when the normalized query occurs in its room name, game name,
				// room description or tag string. A null room name excludes the card.
				if (null != img.getRoom_name()
						&& ((convertMoString(img.getRoom_name().toUpperCase()).contains(convertMoString(nz(JConnectManager.mCurrentGameSearchResult == null ? null : JConnectManager.mCurrentGameSearchResult.getGameName()).toUpperCase())))//房间名匹配
						|| (convertMoString(nz(img.getGameName()).toUpperCase()).contains(convertMoString(nz(JConnectManager.mCurrentGameSearchResult == null ? null : JConnectManager.mCurrentGameSearchResult.getGameName()).toUpperCase())))//游戏名匹配
						|| (convertMoString(nz(img.getRoom_game_desc()).toUpperCase()).contains(convertMoString(nz(JConnectManager.mCurrentGameSearchResult == null ? null : JConnectManager.mCurrentGameSearchResult.getGameName()).toUpperCase())))//房间游戏说明匹配
						|| (convertMoString(nz(img.getRoom_tag_string()).toUpperCase()).contains(convertMoString(nz(JConnectManager.mCurrentGameSearchResult == null ? null : JConnectManager.mCurrentGameSearchResult.getGameName()).toUpperCase()))))) {

					if (null != JPersenter.mCurrentSelectServer) {
						// The support flag ends true if any server config shares the card's type
						// id, since the loop stops there, and false otherwise. With no selected
						// server or no configs, the card's earlier flag is kept.
						for (UserConfig config : JPersenter.mCurrentSelectServer.getConfigs().getIdc_config()) {
							Timber.d("configImg get support ? " + config);
							if (img.getTypeId() == config.getHw_config_typeid()) {
								Timber.d("configImg set support true");
								img.setSupport(true);
								break;
							} else {
								Timber.d("configImg set support false");
								img.setSupport(false);
							}
						}
					}
					// Cards with the same game id and room name are added only once; the first one
					// found is kept.
					boolean have = false;
					for (IndexConfigImg imgSearch : mGames) {
						if (imgSearch.getGame_id() == img.getGame_id()
								&& imgSearch.getRoom_name().equals(img.getRoom_name())) {
							have = true;
							break;
						}
					}//查看重复
					if (!have) {
						mGames.add(img);
					}
				}
			}
		}//找到能搜索到的游戏
	}

	/**
	 * Maps null to "" so that upper-casing and contains never receive null.
	 */
	private static String nz(String str) {
		return str == null ? "" : str;
	}
}
