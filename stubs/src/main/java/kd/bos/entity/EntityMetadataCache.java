// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity;

import host.HostDb;

public class EntityMetadataCache {

    private EntityMetadataCache() {
    }

    public static MainEntityType getDataEntityType(String entityName) {
        MainEntityType type = new MainEntityType(entityName);
        HostDb.columns(entityName).values().forEach(type::addProperty);
        return type;
    }
}
