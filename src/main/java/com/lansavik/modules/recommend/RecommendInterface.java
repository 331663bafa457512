package com.lansavik.modules.recommend;

/**
 * The type the "recommend" module is registered under.
 */
public interface RecommendInterface {
}
