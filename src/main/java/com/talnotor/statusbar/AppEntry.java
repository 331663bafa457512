package com.talnotor.statusbar;

class AppEntry {
    final MonitorAppManager manager;
    int count;
    int level;
    String packageName;

    public AppEntry(MonitorAppManager manager, String packageName, int level) {
        this.manager = manager;
        this.packageName = packageName;
        this.level = level;
        this.count = 0;
    }
}
