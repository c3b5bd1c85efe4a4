/*
 * Holds one hexagram text and six line texts; every field starts empty.
 */
package mds.liuyao.core.lib.gua;

/**
 * 卦辞与六爻爻辞，yao0 为初爻
 */
public class YaoCi
{
    public String guaCi = "";
    public String yao0 = "";
    public String yao1 = "";
    public String yao2 = "";
    public String yao3 = "";
    public String yao4 = "";
    public String yao5 = "";
}
