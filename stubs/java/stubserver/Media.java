// Part of the server stand-in (see DataServer): makes the images, the poster and the video it serves.
package stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

class Media {
	private static final Map<String, byte[]> cache = new ConcurrentHashMap<>();

	/** a w x h PNG of one colour (rrggbb) with the word on it */
	static byte[] png(String rgb, String word, int w, int h) throws IOException {
		String key = rgb + word + w + "x" + h;
		byte[] b = cache.get(key);
		if (b == null) {
			BufferedImage im = new BufferedImage(Math.min(w, 2000), Math.min(h, 2000), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = im.createGraphics();
			Color c = new Color(Integer.parseInt(rgb, 16));
			g.setColor(c);
			g.fillRect(0, 0, w, h);
			g.setColor(c.getRed() * 3 + c.getGreen() * 6 + c.getBlue() > 1280 ? Color.BLACK : Color.WHITE);
			text(g, word, word, Math.max(8, Math.min(h / 4, w * 2 / Math.max(word.length() + 1, 1))), w, h / 2);
			cache.put(key, b = encode(im));
		}
		return b;
	}

	/** a poster: the picture (or a block of the goods' colour), the goods name and the link under it */
	static byte[] poster(byte[] picture, String rgb, String name, String id, String link) throws IOException {
		BufferedImage pic = picture == null ? null : ImageIO.read(new ByteArrayInputStream(picture));
		if (picture != null && pic == null) return null;
		BufferedImage im = new BufferedImage(360, 480, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 360, 480);
		if (pic != null) {
			g.drawImage(pic, 20, 20, 320, 320, null);
		} else {
			g.setColor(new Color(Integer.parseInt(rgb, 16)));
			g.fillRect(20, 20, 320, 320);
		}
		g.setColor(Color.BLACK);
		text(g, name, id, 22, 360, 390);
		g.setColor(Color.DARK_GRAY);
		text(g, link, link, 10, 360, 440);
		return encode(im);
	}

	/** width and height of an image file, 0 x 0 when it is none */
	static int[] size(byte[] data) {
		try {
			BufferedImage im = ImageIO.read(new ByteArrayInputStream(data));
			return im == null ? new int[2] : new int[]{im.getWidth(), im.getHeight()};
		} catch (IOException e) {
			return new int[2];
		}
	}

	/** a small valid MP4 file: ftyp and a movie header of an empty movie */
	static byte[] mp4() {
		ByteBuffer b = ByteBuffer.allocate(24 + 116);
		b.putInt(24).put("ftypisom".getBytes(UTF_8)).putInt(0x200).put("isommp41".getBytes(UTF_8));
		b.putInt(116).put("moov".getBytes(UTF_8)).putInt(108).put("mvhd".getBytes(UTF_8));
		b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(0).putInt(0x10000).putShort((short) 0x100).put(new byte[10]);
		for (int m : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) b.putInt(m);
		b.put(new byte[24]).putInt(1);
		return b.array();
	}

	/** draws s centred, or alt where the fonts lack a letter of s */
	private static void text(Graphics2D g, String s, String alt, int size, int w, int y) {
		try { // a machine without fonts still gets the plain image
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
			if (g.getFont().canDisplayUpTo(s) >= 0) s = alt;
			g.drawString(s, Math.max(2, (w - g.getFontMetrics().stringWidth(s)) / 2), y + size / 3);
		} catch (Throwable ignored) {
		}
	}

	private static byte[] encode(BufferedImage im) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}
}
