package com.lansavik.launcher.st;

public class StatsUtils {
}
