/*
 * Hands out matcher objects for six kinds of content, reusing a matcher already built for the same
 * definition key. Each kind has its own volatile static cache field and getter, and all follow one
 * pattern. The cache is created lazily, or rebuilt when it reports not alive, under the class
 * lock. The key is then looked up, and on a miss a new matcher is built from the key and stored.
 * The key goes straight to the matcher's constructor, so it is the definition that the matcher
 * parses.
 */
package quararix.macro;

import quararix.cache.Cache;
import quararix.cache.CacheBuilderFactory;
import quararix.freequery.jump.JumpRuleMatcher;

public class MatcherFactory {
	
	/**
	 * Null until the first getJumpRuleMatcher call; volatile so that a cache published under the
	 * lock is seen by threads that read it without the lock.
	 */
	static volatile Cache<String, JumpRuleMatcher> jumpRuleMatcherCache = null;
	
	public static JumpRuleMatcher getJumpRuleMatcher(String key){
		// The outer check skips locking once a live cache exists; the inner check, inside the
		// lock, stops a thread that waited from replacing a cache another thread has just created.
		if(jumpRuleMatcherCache==null || !jumpRuleMatcherCache.isAlive()){
			synchronized(MatcherFactory.class){
				if(jumpRuleMatcherCache==null || !jumpRuleMatcherCache.isAlive()){
					jumpRuleMatcherCache = CacheBuilderFactory.createCacheBuilder().createCache("JUMPRULEMATCHERCACHE");
				}
			}
		}
		// Lookup and store happen outside the lock, so two threads that miss on the same key may
		// each build a matcher; each returns its own, and the cache keeps whichever put ran last.
		JumpRuleMatcher rtn = jumpRuleMatcherCache.get(key);
		if(rtn==null){
			rtn = new JumpRuleMatcher(key);
			jumpRuleMatcherCache.put(key, rtn);
		}
		return rtn;
	}
	
	/**
	 * Every remaining cache follows the same lazy, rebuild-when-not-alive pattern under its own
	 * cache name, and all of them share the MatcherFactory class lock.
	 */
	static volatile Cache<String, OlapResourcePackageMatcher> olapMatcherCache = null;
	
	public static OlapResourcePackageMatcher getOlapMatcher(String key){
		if(olapMatcherCache==null || !olapMatcherCache.isAlive()){
			synchronized(MatcherFactory.class){
				if(olapMatcherCache==null || !olapMatcherCache.isAlive()){
					olapMatcherCache = CacheBuilderFactory.createCacheBuilder().createCache("OLAPMATCHERCACHE");
				}
			}
		}
		OlapResourcePackageMatcher rtn = olapMatcherCache.get(key);
		if(rtn==null){
			// The key is the definition XML that OlapResourcePackageMatcher parses in its
			// constructor.
			rtn = new OlapResourcePackageMatcher(key);
			olapMatcherCache.put(key, rtn);
		}
		return rtn;
	}
	
	static volatile Cache<String, PageResourcePackageMatcher> pageMatcherCache = null;

	public static PageResourcePackageMatcher getPageMatcher(String key){
		if(pageMatcherCache==null || !pageMatcherCache.isAlive()){
			synchronized(MatcherFactory.class){
				if(pageMatcherCache==null || !pageMatcherCache.isAlive()){
					pageMatcherCache = CacheBuilderFactory.createCacheBuilder().createCache("PAGEMATCHERCACHE");
				}
			}
		}
		PageResourcePackageMatcher rtn = pageMatcherCache.get(key);
		if(rtn==null){
			rtn = new PageResourcePackageMatcher(key);
			pageMatcherCache.put(key, rtn);
		}
		return rtn;
	}
	
	static volatile Cache<String, FreeReportMatcher> complexReportMatcherCache = null;

	public static FreeReportMatcher getComplexReportMatcher(String key){
		if(complexReportMatcherCache==null || !complexReportMatcherCache.isAlive()){
			synchronized(MatcherFactory.class){
				if(complexReportMatcherCache==null || !complexReportMatcherCache.isAlive()){
					complexReportMatcherCache = CacheBuilderFactory.createCacheBuilder().createCache("COMPLEXREPORTMATCHERCACHE");
				}
			}
		}
		FreeReportMatcher rtn = complexReportMatcherCache.get(key);
		if(rtn==null){
			rtn = new FreeReportMatcher(key);
			complexReportMatcherCache.put(key, rtn);
		}
		return rtn;
	}
	
	static volatile Cache<String, DashboardMatcher> dashboardMatcherCache = null;

	public static DashboardMatcher getDashboardMatcher(String key){
		if(dashboardMatcherCache==null || !dashboardMatcherCache.isAlive()){
			synchronized(MatcherFactory.class){
				if(dashboardMatcherCache==null || !dashboardMatcherCache.isAlive()){
					dashboardMatcherCache = CacheBuilderFactory.createCacheBuilder().createCache("DASHBOARDMATCHERCACHE");
				}
			}
		}
		DashboardMatcher rtn = dashboardMatcherCache.get(key);
		if(rtn==null){
			rtn = new DashboardMatcher(key);
			dashboardMatcherCache.put(key, rtn);
		}
		return rtn;
	}
	
	static volatile Cache<String, SpreadsheetReportMatcher> spreadsheetReportMatcherCache = null;

	public static SpreadsheetReportMatcher getSpreadsheetReportMatcher(String key){
		if(spreadsheetReportMatcherCache==null || !spreadsheetReportMatcherCache.isAlive()){
			synchronized(MatcherFactory.class){
				if(spreadsheetReportMatcherCache==null || !spreadsheetReportMatcherCache.isAlive()){
					spreadsheetReportMatcherCache = CacheBuilderFactory.createCacheBuilder().createCache("SPREADSHEETREPORTMATCHERCACHE");
				}
			}
		}
		SpreadsheetReportMatcher rtn = spreadsheetReportMatcherCache.get(key);
		if(rtn==null){
			rtn = new SpreadsheetReportMatcher(key);
			spreadsheetReportMatcherCache.put(key, rtn);
		}
		return rtn;
	}

}
