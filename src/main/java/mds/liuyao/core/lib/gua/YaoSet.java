package mds.liuyao.core.lib.gua;

/**
 * 爻设置（本界面只用到此类型）
 */
public class YaoSet
{
}
