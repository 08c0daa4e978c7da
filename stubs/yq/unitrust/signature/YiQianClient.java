/*
 * Stand-in for the signing SDK that this demo was written against, which no registry serves.
 * It holds only the members that the demo calls, and signs for real with PDFBox and BouncyCastle.
 */
package yq.unitrust.signature;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageContentStream.AppendMode;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

public class YiQianClient {
	private final KeyPair keyPair;
	private String pdf;
	private String name;
	private String email;
	private String idNumber;
	private int width;
	private int height;
	private byte[] seal;
	private String keyword;
	private boolean everyMatch;

	public YiQianClient(KeyPair keyPair) {
		this.keyPair = keyPair;
	}

	public void setPdf(String path) {
		this.pdf = path;
	}

	/** Holds the signer and reads the seal image to its end, closing the stream. */
	public void preSign(String name, String email, String idNumber, int width, int height, InputStream seal,
			String keyword, boolean everyMatch, SignTypes type) throws IOException {
		this.name = name;
		this.email = email;
		this.idNumber = idNumber;
		this.width = width;
		this.height = height;
		this.keyword = keyword;
		this.everyMatch = everyMatch;
		try (InputStream in = seal) {
			this.seal = in.readAllBytes();
		}
	}

	/**
	 * Draws the seal centred on the keyword (the first match, or every match), then signs the PDF
	 * (adbe.pkcs7.detached) and returns the signed bytes.
	 */
	public byte[] execute() throws IOException {
		ByteArrayOutputStream sealed = new ByteArrayOutputStream();
		try (PDDocument doc = Loader.loadPDF(new File(pdf))) {
			List<float[]> matches = find(doc);
			if (matches.isEmpty()) {
				throw new IOException("keyword not found in " + pdf + ": " + keyword);
			}
			PDImageXObject image = PDImageXObject.createFromByteArray(doc, seal, "seal");
			for (float[] match : everyMatch ? matches : matches.subList(0, 1)) {
				PDPage page = doc.getPage((int) match[0]);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page, AppendMode.APPEND, true, true)) {
					cs.drawImage(image, match[1] - width / 2f, match[2] - height / 2f, width, height);
				}
			}
			doc.save(sealed);
		}
		ByteArrayOutputStream signed = new ByteArrayOutputStream();
		try (PDDocument doc = Loader.loadPDF(sealed.toByteArray())) {
			PDSignature signature = new PDSignature();
			signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
			signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
			signature.setName(name);
			signature.setContactInfo(email);
			signature.setSignDate(Calendar.getInstance());
			doc.addSignature(signature, this::cms);
			doc.saveIncremental(signed);
		}
		return signed.toByteArray();
	}

	/** Each match as {page index, x, y}: the centre of the keyword in PDF coordinates. */
	private List<float[]> find(PDDocument doc) throws IOException {
		StringBuilder text = new StringBuilder();
		List<TextPosition> glyphs = new ArrayList<>();
		List<Integer> pages = new ArrayList<>();
		new PDFTextStripper() {
			@Override
			protected void writeString(String string, List<TextPosition> positions) {
				for (TextPosition position : positions) {
					for (char c : position.getUnicode().toCharArray()) {
						if (!Character.isWhitespace(c)) {
							text.append(c);
							glyphs.add(position);
							pages.add(getCurrentPageNo() - 1);
						}
					}
				}
			}
		}.getText(doc);
		String wanted = keyword.replaceAll("\\s", "");
		List<float[]> matches = new ArrayList<>();
		for (int i = text.indexOf(wanted); i >= 0 && !wanted.isEmpty(); i = text.indexOf(wanted, i + 1)) {
			TextPosition first = glyphs.get(i);
			TextPosition last = glyphs.get(i + wanted.length() - 1);
			float pageHeight = doc.getPage(pages.get(i)).getMediaBox().getHeight();
			matches.add(new float[] { pages.get(i), (first.getXDirAdj() + last.getXDirAdj() + last.getWidthDirAdj()) / 2,
					pageHeight - first.getYDirAdj() + first.getHeightDir() / 2 });
		}
		return matches;
	}

	/** A detached CMS signature of the content, under a certificate made for this signer. */
	private byte[] cms(InputStream content) throws IOException {
		try {
			X500Name subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, name)
					.addRDN(BCStyle.EmailAddress, email).addRDN(BCStyle.SERIALNUMBER, idNumber).build();
			long now = System.currentTimeMillis();
			ContentSigner signer = new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate());
			X509CertificateHolder certificate = new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(now),
					new Date(now - 60_000), new Date(now + 365L * 24 * 3600 * 1000), subject, keyPair.getPublic())
					.build(signer);
			CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
			generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
					new JcaDigestCalculatorProviderBuilder().build()).build(signer, certificate));
			generator.addCertificate(certificate);
			return generator.generate(new CMSProcessableByteArray(content.readAllBytes()), false).getEncoded();
		} catch (OperatorCreationException | CMSException e) {
			throw new IOException(e);
		}
	}
}
