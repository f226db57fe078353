/*
 * Persists post drafts in SQLite through SQLHelper. Each draft is one row in tab_waste, with child
 * rows in tab_type, tab_body and tab_gambit (and tab_id via addPostId) that point back to it
 * through the parent's row id written as text. Every method opens its own database from the shared
 * helper, and most close it in a finally block, so no connection outlives a call. Reads come back
 * as maps of column name to string, with SQL NULL turned into "", which ChannelManage relies on
 * when it rebuilds beans. Most failures are swallowed, so callers see false, an empty result or
 * nothing rather than an exception.
 */
package cn.evlenix.yuntumizhi.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.evlenix.yuntumizhi.bean.Body;
import cn.evlenix.yuntumizhi.bean.GambitBean;
import cn.evlenix.yuntumizhi.bean.ScreenBean;
import cn.evlenix.yuntumizhi.bean.WasteBean;
import cn.evlenix.yuntumizhi.db.SQLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作
 */
public class ChannelDao implements ChannelDaoInface {
    /**
     * Created once in the constructor and used by every method to open a readable or writable
     * database.
     */
    private SQLHelper helper = null;

    public ChannelDao(Context context) {
        helper = new SQLHelper(context);
    }

    /**
     * Inserts the draft row into tab_waste, then its type, body and topic rows keyed by the new row id.
     * Returns true once the parent row is in, even if child inserts fail, because those failures
     * are swallowed inside addBodyList and addGambitList. Any exception, including a null body or
     * topic list, is only logged and leaves the result as it was.
     */
    @Override
    public boolean addCache(WasteBean entity) {
        SQLiteDatabase db = null;
        // 记录是否插入成功
        boolean flag = false;
        try {
            db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            Log.i("INSERT INTO", entity.toString());
            values.put("uid", entity.getUid());
            values.put("type", entity.getType());
            values.put("fid", entity.getFid());
            values.put("t_id", entity.getTypeId());
            values.put("title", entity.getTitle());
            values.put("content", entity.getContent());
            values.put("path", entity.getPaths());
            // savetime is stored as a long, and ChannelManage parses it back with Long.parseLong.
            values.put("savetime", Long.valueOf(entity.getSaveTime()));
            values.put("cover_image", entity.getCoverImage());
            values.put("board_name", entity.getBoardName());
            // 参数依次是：表名，未指定空值列名，ContentValues
            long id = db.insert("tab_waste", null, values);
            System.out.println("当前自增id=" + id);
            // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
            // inserted, so only a real id marks success.
            if (id != -1) {
                flag = true;
            }
            // Child rows are keyed by the new row id as text. For example, id 7 becomes "7", which
            // matches the _id that ChannelManage reads back for each draft and passes to its child
            // queries.
            if (flag && entity.getList() != null) {
                addTypeList(entity.getList(), id + "");    // the board's post types, read back by getUserChannel
            }
            Log.i("ChannelDao", entity.getBodyList().size() + " size");
            if (flag) {
                addBodyList(entity.getBodyList(), id + "");    //  如果父表插入成功，则插入子表正文表
                Log.i("ChannelDao", entity.getBodyList().size() + " size");
            }
            if (flag) {
                addGambitList(entity.getGambitList(), id + "");  //  如果父表插入成功，则插入子表话题表
                Log.i("ChannelDao", entity.getGambitList().size() + " size");
            }
        } catch (Exception e) {
            Log.i("ChannelDao", e + "");
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return flag;
    }
    
    /**
     * Stores each map entry as its own tab_id row with tid set to wasteId, so that
     * ChannelManage.getPostId can rebuild the same map. A writable database is opened and closed
     * for each entry, and an entry that throws is skipped while the loop goes on.
     */
    public void addPostId(Map<String,String> maps,String wasteId){
    	Iterator<Map.Entry<String, String>> iterator = maps.entrySet().iterator();
    	SQLiteDatabase db = null;
    	int flag = -1;
    	while (iterator.hasNext()) {
    		try {
    			db = helper.getWritableDatabase();
    			Map.Entry<String, String> next = iterator.next();
    			String key = next.getKey();
    			String value = next.getValue();
    			ContentValues values = new ContentValues();
    				values.put("tid", wasteId);    
    				values.put("key", key);
    				values.put("value", value);
    				long id = db.insert("tab_id", null, values);
    				if (id < -1) {
    					flag = -1;
    				}else if (id == -1) {
    					flag = 0;
    				}else {
    					flag = 1;
    				}
    		} catch (Exception e) {
    			
    		} finally {
    			if (db != null) {
    				db.close();
    			}
    		}
			
		}
    }

    
    /**
     * Writes one tab_type row per ScreenBean, with rid as the parent draft id. list.size() runs
     * outside the try, so a null list throws to the caller. An exception inside one iteration only
     * skips that item.
     */
    public void addTypeList(List<ScreenBean> list, String rid){
    	System.out.println("类型列表list=" + list.size());
    	SQLiteDatabase db = null;
    	int flag = -1;
    	for (int i = 0; i < list.size(); i++) {
    		try {
    			db = helper.getWritableDatabase();
    			ScreenBean entity = list.get(i);
    			ContentValues values = new ContentValues();
    			values.put("rid",rid);
    			values.put("tid", entity.getClassificationType_id());
    			values.put("tname", entity.getClassificationType_name());
    			long id = db.insert("tab_type", null, values);
    			if (id < -1) {
    				flag = -1;
    			}else if (id == -1) {
    				flag = 0;
    			}else {
    				flag = 1;
    			}
    		} catch (Exception e) {
    			
    		} finally {
    			if (db != null) {
    				db.close();
    			}
    		}
    		
    	}
    }

    /**
     * Writes one tab_body row per Body, linked by bid. The tag is stored as an integer, and
     * ChannelManage reads it back with Integer.parseInt. A null list throws NullPointerException
     * from the loop condition, which addCache catches and logs.
     */
    public void addBodyList(List<Body> list,String bid){
        SQLiteDatabase db = null;
        int flag = -1;
        for (int i = 0; i < list.size(); i++) {
            try {
                db = helper.getWritableDatabase();
                Body entity = list.get(i);
                ContentValues values = new ContentValues();
                values.put("bid",bid);
                values.put("aid", entity.getImageAid());
                values.put("edit_string", entity.getEditString());
                values.put("body_path", entity.getImagePath());
                values.put("tag", Integer.valueOf(entity.getTag()));
                long id = db.insert("tab_body", null, values);
                if (id < -1) {
                    flag = -1;
                }else if (id == -1) {
                    flag = 0;
                }else {
                    flag = 1;
                }
            } catch (Exception e) {

            } finally {
                if (db != null) {
                    db.close();
                }
            }

        }
    }

    /**
     * Uses the same per-item open, insert and close pattern for topics in tab_gambit, linked by
     * gid. A failing item is skipped without affecting the others.
     */
    public void addGambitList(List<GambitBean> list,String gid){
        SQLiteDatabase db = null;
        int flag = -1;
        for (int i = 0; i < list.size(); i++) {
            try {
                db = helper.getWritableDatabase();
                GambitBean entity = list.get(i);
                ContentValues values = new ContentValues();
                values.put("gid",gid);
                values.put("tagid", entity.getTagid());
                values.put("tagname", entity.getTagname());
                values.put("tagpic", entity.getTagpic());
                long id = db.insert("tab_gambit", null, values);
                if (id < -1) {
                    flag = -1;
                }else if (id == -1) {
                    flag = 0;
                }else {
                    flag = 1;
                }
            } catch (Exception e) {

            } finally {
                if (db != null) {
                    db.close();
                }
            }

        }
    }

    /**
     * Deletes matching tab_waste rows and returns true only when at least one row was removed. A
     * null where deletes every row, as with SQLiteDatabase.delete. Any exception yields false.
     */
    @Override
    public boolean deleteCache(String where, String[] whereValue) {
        boolean flag = false;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            int result = db.delete("tab_waste", where, whereValue);
            if (result > 0) {
                flag = true;
            }
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return flag;
    }

    /**
     * Applies cv to matching tab_waste rows. It returns true only if at least one row changed, and
     * false when nothing matches or any exception is thrown.
     */
    @Override
    public boolean updateCache(ContentValues cv, String where,
                               String[] whereValue) {
        boolean flag = false;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            int result = db.update("tab_waste", cv, where, whereValue);
            if (result > 0) {
                flag = true;
            }
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return flag;
    }

    /**
     * Runs a DISTINCT query on tab_waste and copies the columns into a single map keyed by column
     * name. When several rows match, each row overwrites the previous row's values, so the result
     * holds the last row read. No match or an error gives an empty map.
     */
    @Override
    public Map<String, String> viewCache(String where, String[] whereValue) {
        SQLiteDatabase db = null;
        Map<String, String> map = new HashMap<String, String>();
        try {
            db = helper.getReadableDatabase();
            Cursor cursor = db.query(true, "tab_waste", null, where,
                    whereValue, null, null, null, null);
            int columnCount = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                for (int i = 0; i < columnCount; i++) {
                    String column = cursor.getColumnName(i);
                    String value = cursor.getString(cursor
                            .getColumnIndex(column));
                    // NULL columns become "", so callers can call equals on any value without a
                    // null check.
                    if (value == null) {
                        value = "";
                    }
                    map.put(column, value);
                }
            }
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return map;
    }

    /**
     * Returns one map per row of any table, in cursor order. The result is never null; it is empty
     * when nothing matches or the query throws. ChannelManage depends on both this non-null result
     * and the "" used for NULL.
     */
    @Override
    public List<Map<String, String>> listCache(String table, String where,
                                               String[] whereValue) {
        SQLiteDatabase db = null;
        // ArrayList是在java.util包下，使用List时要导入这个包
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        try {
            db = helper.getReadableDatabase();
            Cursor cursor = db.query(false, table, null, where, whereValue, null, null, null, null);
            int columnCount = cursor.getColumnCount();

            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < columnCount; i++) {
                    String column = cursor.getColumnName(i);
                    String value = cursor.getString(cursor
                            .getColumnIndex(column));
                    if (value == null) {
                        value = "";
                    }
                    map.put(column, value);
                }
                list.add(map);
            }
        } catch (Exception e) {

        } finally {
            if (db != null) {
                db.close();
            }
        }
        return list;
    }


    @Override
    public void clearFeedTable() {
        // Runs without a try, so a database error propagates to the caller and the sequence reset
        // is skipped.
        String sql = "DELETE FROM tab_waste;";
        helper.getWritableDatabase().execSQL(sql);
        revertSeq();
    }
    
    /**
     * Deletes the draft with this _id and its tab_type rows in two separate statements. It returns
     * -1 if either statement throws SQLException, in which case the first delete may already have
     * run; otherwise it returns 1, even when no row matched. Because id is an int, concatenating
     * it into the SQL always yields a plain number.
     */
    public int clearId(int id){
    	String sql = "DELETE FROM tab_waste where _id=" + id + ";";
    	try {
    		helper.getWritableDatabase().execSQL(sql);
    		String sql2 = "DELETE FROM tab_type where rid=" + id + ";";
    		helper.getWritableDatabase().execSQL(sql2);
		} catch (SQLException e) {
			return -1;
		}
    	return 1;
    }

    /**
     * 修复自增id从1开始
     */
    private void revertSeq() {
        // SQLite takes the next id for an AUTOINCREMENT table from sqlite_sequence. With seq set
        // to 0 and the table just emptied, the next insert receives _id 1.
        String sql = "update sqlite_sequence set seq=0 where name='tab_waste'";
        helper.getWritableDatabase().execSQL(sql);
    }
}
