package ixrano.platform6.core.redis;

import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * Stand-in for the platform's Redis template (bean redisTemplate): spring-data-redis's template
 * on the configured Redis, with string keys.
 */
public class RedisTemplate extends org.springframework.data.redis.core.RedisTemplate<String, Object> {

    public RedisTemplate(RedisConnectionFactory connectionFactory) {
        setConnectionFactory(connectionFactory);
        setKeySerializer(new StringRedisSerializer());
        setHashKeySerializer(new StringRedisSerializer());
        afterPropertiesSet();
    }
}
