package ixrano.platform6.core.redisCacheManager;

import ixrano.platform6.core.spring.SpringFactory;

import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Stand-in for the platform's cache helper: deletes a key on the configured Redis, through the
 * bean stringRedisTemplate.
 */
public class CacheHelper {
    private static final CacheHelper INSTANCE = new CacheHelper();

    public static CacheHelper getInstance() {
        return INSTANCE;
    }

    public void del(String key) {
        StringRedisTemplate redis = SpringFactory.getBean("stringRedisTemplate");
        redis.delete(key);
    }
}
