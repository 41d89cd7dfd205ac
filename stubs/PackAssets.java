/*
 * Stand-in for the Titanium build's packing step, run by the build before the tests: puts each
 * script of AssetCryptImpl's map, Resources/<path>, at its range of the packed buffer, zero-padded
 * to the range's length, and writes the buffer to assets.bin beside AssetCryptImpl's class. A
 * script that Resources/ lacks is packed as the placeholder "// <path>". It does not encrypt.
 */
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PackAssets {
	public static void main(String[] args) throws Exception {
		String source = new String(Files.readAllBytes(Paths.get("src/main/java/com/velnonor/easygames/AssetCryptImpl.java")), StandardCharsets.UTF_8);
		Matcher put = Pattern.compile("assetsMap\\.put\\(\"(.*?)\", new Range\\((\\d+), (\\d+)\\)\\)").matcher(source);
		byte[] packed = new byte[0];
		while (put.find()) {
			String path = put.group(1);
			int offset = Integer.parseInt(put.group(2));
			int length = Integer.parseInt(put.group(3));
			Path script = Paths.get("Resources", path);
			byte[] data = Files.exists(script) ? Files.readAllBytes(script) : ("// " + path + "\n").getBytes(StandardCharsets.UTF_8);
			if (data.length > length) {
				throw new IllegalStateException("Resources/" + path + " is " + data.length + " bytes, longer than its range of " + length);
			}
			if (packed.length < offset + length) {
				packed = Arrays.copyOf(packed, offset + length);
			}
			System.arraycopy(data, 0, packed, offset, data.length);
		}
		Path out = Paths.get("target/classes/com/velnonor/easygames/assets.bin");
		Files.createDirectories(out.getParent());
		Files.write(out, packed);
	}
}
