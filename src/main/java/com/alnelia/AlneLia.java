package com.alnelia;

import com.alnelia.client.AlneLiaClient;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Главный класс мода AlneLia.
 *
 * Инициализация клиентской части происходит через AlneLiaClient.init() (только на клиенте).
 */
@Mod("alnelia")
public class AlneLia {

    public static final String MOD_ID = "alnelia";

    public AlneLia(IEventBus modEventBus) {
        // Инициализация клиентской части — только на клиенте физически
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Only reached on a physical client, so client-only classes are never loaded on a
            // dedicated server.
            AlneLiaClient.init(modEventBus);
        }
    }
}
