/*
 * Keeps one shared ChannelDao behind a lazily created singleton and turns the map rows it returns
 * into draft beans. getUserChannel loads a user's tab_waste rows, then uses each draft's _id to
 * load its type, post-id, body and topic rows and attach them to the bean. Saving and deleting
 * pass straight through to ChannelDao. The equals("") checks here test for the "" that listCache
 * puts in place of SQL NULL.
 */
package cn.evlenix.yuntumizhi.dao;

import android.database.SQLException;
import android.util.Log;

import cn.evlenix.yuntumizhi.bean.Body;
import cn.evlenix.yuntumizhi.bean.GambitBean;
import cn.evlenix.yuntumizhi.bean.ScreenBean;
import cn.evlenix.yuntumizhi.bean.WasteBean;
import cn.evlenix.yuntumizhi.db.SQLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelManage {
	
	/**
	 * Holds the single instance, which is set by the first getManage call.
	 */
	public static ChannelManage channelManage;
	private boolean userExist = false;
	private ChannelDao channelDao;
	
	/**
	 * ChannelDao builds its own SQLHelper from the helper's context, so the helper passed here
	 * serves only as the source of that context.
	 */
	private ChannelManage(SQLHelper paramSQLHelper)throws SQLException {
		if (channelDao == null) {
			channelDao = new ChannelDao(paramSQLHelper.getContext());
		}
	}
	
	/**
	 * Only the first call's helper is used. Later calls get the existing instance, whatever helper
	 * they pass.
	 */
	public static ChannelManage getManage(SQLHelper paramSQLHelper) throws SQLException {
		if (channelManage == null) {
			channelManage = new ChannelManage(paramSQLHelper);
		}
		return channelManage;
	}
	
	/**
	 * 清空草稿表
	 * 
	 * */
	public void deleteAllChannel() {
		 channelDao.clearFeedTable();
	}
	
	public int deleteId(int id) {
		return channelDao.clearId(id);
	}
	
	// 获取指定用户的所有草稿
	public List<WasteBean> getUserChannel(String paramString) {
		// Returns null, not an empty list, when the user has no drafts.
		List<Map<String, String>> localList = channelDao.listCache("tab_waste",
				"uid= ?", new String[] { paramString });
		if (localList != null && !localList.isEmpty()) {
			this.userExist = true;
			int wastesize = localList.size();
			List<WasteBean> arrayList = new ArrayList<WasteBean>();
			for (int i = 0; i < wastesize; i++) {
				WasteBean wasteBean = new WasteBean();
				wasteBean.setUid(localList.get(i).get("uid"));
				wasteBean.setType(localList.get(i).get("type"));
				wasteBean.setFid(localList.get(i).get("fid"));
				wasteBean.setTypeId(localList.get(i).get("t_id"));
				wasteBean.setTitle(localList.get(i).get("title"));
				wasteBean.setContent((localList.get(i).get("content")));
				wasteBean.setPaths(localList.get(i).get("path"));
				// An empty savetime (NULL in the table) becomes 0. Otherwise a value such as
				// "12345" parses to 12345L, and a non-numeric value throws NumberFormatException.
				if (localList.get(i).get("savetime")
						.equals("")) {
					wasteBean.setSaveTime(0L);
				} else {
					wasteBean.setSaveTime(Long.parseLong(localList.get(i)
							.get("savetime")));
					Log.i("getUserChannel-->","保存时间-->"+wasteBean.getSaveTime());
				}
				// A NULL or empty board name is shown as 未知.
				if (localList.get(i).get("board_name").equals("")) {
					wasteBean.setBoardName("未知");
				}else {
					wasteBean.setBoardName(localList.get(i).get("board_name"));
				}
				if (localList.get(i).get("cover_image").equals("")) {
					wasteBean.setCoverImage("");
				}else {
					wasteBean.setCoverImage(localList.get(i).get("cover_image"));
				}
				// The draft's _id is the link key for all the child tables and is passed to them
				// as text. Integer.parseInt throws if the value is empty.
				String id = localList.get(i).get("_id");
				wasteBean.setId(Integer.parseInt(id));
				List<ScreenBean> typeList = getTypeList(id);
				// Each child loader returns null when it finds no rows, and in that case the bean
				// keeps whatever list it already held.
				if (typeList != null) {
					wasteBean.setList(typeList);
				}
				Map<String, String> mapId = getPostId(id);
				if (mapId != null) {
					wasteBean.setStringMap(mapId);
				}
				List<Body> bodyList = getBodyList(id);
				if (bodyList != null){
					wasteBean.setBodyList(bodyList);
				}
				List<GambitBean> gambitList = getGambitList(id);
				if (gambitList != null) {
					wasteBean.setGambitList(gambitList);
				}
				arrayList.add(wasteBean);
			}
			return arrayList;
		}
		return null;
	}
	
	private List<ScreenBean> getTypeList(String rid) {
		List<Map<String, String>> localList = channelDao.listCache("tab_type", "rid= ?", new String[] { rid });
		if (localList != null && !localList.isEmpty()) {
			userExist = true;
			int typesize = localList.size();
			List<ScreenBean> screenBeans = new ArrayList<ScreenBean>();
			for (int i = 0; i < typesize; i++) {
				ScreenBean screenBean = new ScreenBean();
				screenBean.setClassificationType_id(localList.get(i).get("tid"));
				screenBean.setClassificationType_name(localList.get(i).get("tname"));
				screenBeans.add(screenBean);
			}
			return screenBeans;
		}
		return null;
	}

	private List<Body> getBodyList(String bid) {
        List<Map<String, String>> localList = channelDao.listCache("tab_body", "bid= ?", new String[]{bid});
        if (localList != null && !localList.isEmpty()) {
            userExist = true;
            int size = localList.size();
            List<Body> bodyList = new ArrayList<Body>();
            for (int i = 0; i < size; i++) {
                Body body = new Body();
                body.setImageAid(localList.get(i).get("aid"));
                body.setEditString(localList.get(i).get("edit_string"));
                body.setImagePath(localList.get(i).get("body_path"));
                // The tag was stored as an integer by addBodyList. An empty value here throws
                // NumberFormatException.
                body.setTag(Integer.parseInt(localList.get(i).get("tag")));
                bodyList.add(body);
            }
            return bodyList;
        }
        return null;
    }

    private List<GambitBean> getGambitList(String gid) {
        List<Map<String, String>> localList = channelDao.listCache("tab_gambit", "gid= ?", new String[]{gid});
        if (localList != null && !localList.isEmpty()) {
            userExist = true;
            int size = localList.size();
            List<GambitBean> gambitBeanList = new ArrayList<GambitBean>();
            for (int i = 0; i < size; i++) {
                GambitBean gambitBean = new GambitBean();
                gambitBean.setTagid(localList.get(i).get("tagid"));
                gambitBean.setTagname(localList.get(i).get("tagname"));
                gambitBean.setTagpic(localList.get(i).get("tagpic"));
                gambitBeanList.add(gambitBean);
            }
            return gambitBeanList;
        }
        return null;
    }
	
	public void saveUserChannel(WasteBean feedItem) {
		// The boolean from addCache is dropped, so callers cannot tell whether the draft was
		// stored.
		channelDao.addCache(feedItem);
	}
	
	private Map<String, String> getPostId(String postTid){
		List<Map<String, String>> listCache = channelDao.listCache("tab_id", "tid= ?", new String[] { postTid });
		// listCache never returns null, so this branch always runs, and a draft without tab_id
		// rows gets an empty map rather than null. Rows that share a key collapse to the last one
		// read.
		if (listCache != null) {
			userExist = true;
			int listsize = listCache.size();
			Log.i("草稿图片@","count"+listsize);
			Map<String, String> PostId = new HashMap<String, String>();
			for (int i = 0; i < listsize; i++) {
				PostId.put(listCache.get(i).get("key"), listCache.get(i).get("value"));
			}
			return PostId;
		}
		return null;
	}
	
}
