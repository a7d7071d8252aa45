/*
 * Checks DemoExclusion, which decides from a demo path whether a scan may include that demo, and
 * its round trip through an XML file. Each filter pairs a match type with a string and an exclude
 * flag, and allowed applies one filter to a path under cup/ and to one outside it.
 */
package drabedor.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DemoExclusionTest {

    private static DemoExclusion exclusion(int type, String filterString, boolean exclude) {
        DemoExclusion demoExclusion = new DemoExclusion();
        // The description is built from the number, so the XML test can check that both come back.
        demoExclusion.setDemoExclusionType(new DemoExclusionType(type, "type " + type));
        demoExclusion.setFilterString(filterString);
        demoExclusion.setExclude(exclude);
        return demoExclusion;
    }

    /** Which of a cup demo and a spree demo may be scanned. */
    private static List<Boolean> allowed(DemoExclusion demoExclusion) {
        return List.of(demoExclusion.allowScan("cup/final.dm_60"), demoExclusion.allowScan("spree.dm_60"));
    }

    @Test
    void aFilterMatchesByContainsStartsWithOrEndsWithAndExcludesOrRequiresTheMatch() {
        // With exclude true only the matching path is blocked; with exclude false only the
        // matching path is allowed, so each pair of lines gives opposite results for the same
        // match.
        assertEquals(List.of(false, true), allowed(exclusion(DemoExclusionType.TYPE_CONTAINS, "final", true)));
        assertEquals(List.of(true, false), allowed(exclusion(DemoExclusionType.TYPE_CONTAINS, "final", false)));
        assertEquals(List.of(false, true), allowed(exclusion(DemoExclusionType.TYPE_STARTS_WITH, "cup/", true)));
        assertEquals(List.of(true, false), allowed(exclusion(DemoExclusionType.TYPE_STARTS_WITH, "cup/", false)));
        assertEquals(List.of(true, false), allowed(exclusion(DemoExclusionType.TYPE_ENDS_WITH, "final.dm_60", false)));
        assertEquals(List.of(false, true), allowed(exclusion(DemoExclusionType.TYPE_ENDS_WITH, "final.dm_60", true)));
    }

    @Test
    void filtersAreWrittenToXmlAndReadBack(@TempDir File dir) throws Exception {
        File file = new File(dir, "filters.xml");
        DemoExclusion.writeToXMLFile(List.of(exclusion(DemoExclusionType.TYPE_STARTS_WITH, "cup/", false),
                exclusion(DemoExclusionType.TYPE_ENDS_WITH, "_test.dm_60", true)), file);

        List<String> read = new ArrayList<>();
        for (DemoExclusion demoExclusion : DemoExclusion.readFromXMLFile(file)) {
            DemoExclusionType type = demoExclusion.getDemoExclusionType();
            read.add(type.getType() + " " + type.getDescription() + " " + demoExclusion.getFilterString() + " " + demoExclusion.isExclude());
        }
        // Type number and description both survive the round trip: starts-with reads back as 1 and
        // ends-with as 2, each with its own exclude flag.
        assertEquals(List.of("1 type 1 cup/ false", "2 type 2 _test.dm_60 true"), read);
    }
}
