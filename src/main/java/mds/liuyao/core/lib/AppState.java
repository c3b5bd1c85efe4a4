package mds.liuyao.core.lib;

/**
 * 应用状态（本界面只用到此类型）
 */
public class AppState
{
}
