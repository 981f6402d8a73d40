package com.zenterix.niuniu;

public class Ykdata
{
    public String name;
    public String url;
    public String im;
    public String xangqing;
    public int type;
}
