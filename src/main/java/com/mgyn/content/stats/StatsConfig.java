package com.mgyn.content.stats;

public class StatsConfig {
}
