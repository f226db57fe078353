package cn.evlenix.yuntumizhi.dao;

import android.content.ContentValues;

import cn.evlenix.yuntumizhi.bean.WasteBean;

import java.util.List;
import java.util.Map;

/**
 * 表操作接口
 *
 */
public interface ChannelDaoInface {
  /**
   * 新增缓存内容
   *
   * @param entity
   * @return
   */
  public boolean addCache(WasteBean entity);

  /**
   * 删除缓存内容
   *
   * @param where
   * @param whereValue
   * @return
   */
  public boolean deleteCache(String where, String[] whereValue);

  /**
   * 修改缓存内容
   *
   * @param cv
   * @param where
   * @param whereValue
   * @return
   */
  public boolean updateCache(ContentValues cv, String where, String[] whereValue);

  /**
   * 查看缓存内容
   *
   * @param where
   * @param whereValue
   * @return
   */
  public Map<String, String> viewCache(String where, String[] whereValue);

  /**
   * 查询指定表的内容
   * @param table
   * @param where
   * @param whereValue
   * @return
   */
  public List<Map<String, String>> listCache(String table, String where, String[] whereValue);

  /**
   * 清空草稿表
   */
  public void clearFeedTable();

}
