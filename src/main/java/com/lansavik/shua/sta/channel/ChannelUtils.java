package com.lansavik.shua.sta.channel;

public class ChannelUtils {
}
