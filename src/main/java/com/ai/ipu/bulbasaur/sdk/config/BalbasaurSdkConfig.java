/*
 * Spring configuration that extends the Bulbasaur engine bean. During bean initialisation it
 * copies settings from IpuBalbasaurSdkConfig into both the engine and the CoreModule singleton,
 * and only then runs the engine's own afterPropertiesSet. It also exposes the engine's application
 * context through a static accessor.
 */
package com.ai.ipu.bulbasaur.sdk.config;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.tmall.pokemon.bulbasaur.core.Bulbasaur;
import com.tmall.pokemon.bulbasaur.core.CoreModule;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;

@Configuration
public class BalbasaurSdkConfig extends Bulbasaur {
    private static final ILogger logger = IpuLoggerFactory.createLogger(BalbasaurSdkConfig.class);

    @Override
    public void afterPropertiesSet() throws Exception {
        logger.debug("ownSign:" + IpuBalbasaurSdkConfig.getOwnSign());
        logger.debug("shutDown:" + IpuBalbasaurSdkConfig.isShutDown());
        logger.debug("corePoolSize:" + IpuBalbasaurSdkConfig.getCorePoolSize());
        logger.debug("maximumPoolSize:" + IpuBalbasaurSdkConfig.getMaximumPoolSize());

        // These values are set before the inherited afterPropertiesSet() below runs, so it starts
        // with the configured owner sign and pool sizes; the same owner sign goes to both the
        // engine bean and CoreModule.
        super.setOwnSign(IpuBalbasaurSdkConfig.getOwnSign());
        CoreModule.getInstance().setOwnSign(IpuBalbasaurSdkConfig.getOwnSign());
        CoreModule.getInstance().setMaximumPoolSize(IpuBalbasaurSdkConfig.getMaximumPoolSize());
        CoreModule.getInstance().setCorePoolSize(IpuBalbasaurSdkConfig.getCorePoolSize());

        // When the shutDown flag is configured, CoreModule.shutDown() is called before the
        // inherited initialisation, not after it.
        if (IpuBalbasaurSdkConfig.isShutDown()) {
            CoreModule.getInstance().shutDown();
        }

        super.afterPropertiesSet();
    }


    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        super.setApplicationContext(applicationContext);
    }

    /**
     * 获取当前的spring的applicationContext
     *
     * @return
     */
    public static ApplicationContext getApplicationContext() {
        // Static, so code outside Spring injection can reach the context; it returns whatever
        // Bulbasaur holds.
        return Bulbasaur.getApplicationContext();
    }
}
