package mds.liuyao.core.lib.data;

/**
 * 收藏列表的刷新标志：8 删除，9 修改
 */
public class CollectionListState
{
    public static int updateFlag = 0;
}
