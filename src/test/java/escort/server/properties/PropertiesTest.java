/*
 * Exercises the properties package. PropertyLoader merges files in order, resolves ${name}
 * references across them and keeps the result until flushConfig, which notifies registered
 * listeners and rereads the files. PropertyManager's and MapLoader's static helpers and
 * ListBuilder are checked on small inputs.
 */
package escort.server.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesTest {

    @Test
    void loadsFilesAndResolvesCrossReferences(@TempDir Path dir) throws Exception {
        Path base = Files.writeString(dir.resolve("base.properties"), "root=/srv\nlogs=${root}/logs\nname=base\n");
        Path site = Files.writeString(dir.resolve("site.properties"), "name=site\napp.log=${logs}/${name}.log\napp.tmp=${unknown}/tmp\n");
        PropertyLoader loader = new PropertyLoader(new String[] {base.toString(), site.toString()});
        AtomicInteger flushes = new AtomicInteger();
        loader.registerFlushListener(flushes::incrementAndGet);

        Properties config = loader.getConfig();
        // app.log is ${logs}/${name}.log, logs is ${root}/logs, and name comes from the later file
        // site.properties: /srv + /logs + /site.log.
        assertEquals("/srv/logs/site.log", config.getProperty("app.log"));
        assertEquals("${unknown}/tmp", config.getProperty("app.tmp"));
        // With true the prefix is dropped from each key, so app.log becomes log.
        assertEquals(Map.of("log", "/srv/logs/site.log", "tmp", "${unknown}/tmp"),
                PropertyManager.extractByPrefix(loader.getMap(null), "app.", true));

        Files.writeString(site, "name=other\n");
        // The file has changed, but the kept config still holds the old value.
        assertEquals("site", loader.getConfig().getProperty("name"));
        loader.flushConfig();
        assertEquals(1, flushes.get());
        assertEquals("other", loader.getConfig().getProperty("name"));

        Map<String, String> map = MapLoader.buildPropertyMap("a=1\nb=${a}-${c}\nc=${a}2\n", null);
        PropertyManager.processCrossReferences(map);
        // c is defined after b yet resolved for it: c = "1" + "2" = "12", so b = "1-12".
        assertEquals("1-12", map.get("b"));
        assertEquals("x=1 y=${y}", PropertyManager.substituteVars("x=${a} y=${y}", map));

        List<String> list = new ListBuilder<String>().add("a").addAll(List.of("b", "c")).build();
        assertEquals(List.of("a", "b", "c"), list);
    }
}
