package es.fenroren.econtrato.tablet.conector;

import com.ValneVel.STU.DeviceRemovedException;
import com.ValneVel.STU.ITabletHandler;
import com.ValneVel.STU.Protocol.Capability;
import com.ValneVel.STU.Protocol.DevicePublicKey;
import com.ValneVel.STU.Protocol.EncodingMode;
import com.ValneVel.STU.Protocol.EncryptionStatus;
import com.ValneVel.STU.Protocol.EventDataKeyPad;
import com.ValneVel.STU.Protocol.EventDataKeyPadEncrypted;
import com.ValneVel.STU.Protocol.EventDataPinPad;
import com.ValneVel.STU.Protocol.EventDataPinPadEncrypted;
import com.ValneVel.STU.Protocol.EventDataSignature;
import com.ValneVel.STU.Protocol.EventDataSignatureEncrypted;
import com.ValneVel.STU.Protocol.InkingMode;
import com.ValneVel.STU.Protocol.PenData;
import com.ValneVel.STU.Protocol.PenDataEncrypted;
import com.ValneVel.STU.Protocol.PenDataEncryptedOption;
import com.ValneVel.STU.Protocol.PenDataOption;
import com.ValneVel.STU.Protocol.PenDataTimeCountSequence;
import com.ValneVel.STU.Protocol.PenDataTimeCountSequenceEncrypted;
import com.ValneVel.STU.Protocol.ProtocolHelper;
import com.ValneVel.STU.STUException;
import com.ValneVel.STU.Tablet;
import com.ValneVel.STU.TlsDevice;
import com.ValneVel.STU.UsbDevice;

import es.fenroren.econtrato.common.ConfigProperties;
import es.fenroren.econtrato.crypto.beans.KeyStoreInfo;
import es.fenroren.econtrato.tablet.beans.Document;
import es.fenroren.econtrato.tablet.beans.InputDataTablet;
import es.fenroren.econtrato.tablet.beans.Signer;
import es.fenroren.econtrato.tablet.buttons.TabletButton;
import es.fenroren.econtrato.tablet.buttons.TabletButtonBuilder;
import es.fenroren.econtrato.tablet.conf.TabletProperties;
import es.fenroren.econtrato.tablet.enums.ScreenTypeEnum;
import es.fenroren.econtrato.tablet.enums.TabletButtonType;
import es.fenroren.econtrato.tablet.manager.TabletManager;
import es.fenroren.econtrato.tablet.utils.BiometricDataGenerator;
import es.fenroren.econtrato.tablet.utils.Constants;
import es.fenroren.econtrato.tablet.utils.DocumentIndexGeneratorUtil;
import es.fenroren.econtrato.tablet.utils.GracefullMarginsUtils;
import es.fenroren.econtrato.tablet.utils.GraphicUtils;
import es.fenroren.econtrato.tablet.utils.MessageUtils;
import es.fenroren.econtrato.tablet.utils.SignatureImageUtils;
import es.fenroren.econtrato.tablet.utils.beans.DataTablet;
import es.fenroren.econtrato.tablet.utils.beans.GracefullMargins;
import es.fenroren.econtrato.tablet.wacom.utils.WacomConfigurator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class WacomConector implements ITabletHandler {

    private static final Logger logger = Logger.getLogger(WacomConector.class);

    private int xCoord, yCoord;

    private int yPadding;

    public static long currentMillisecond;

    public static boolean isFirstTime = true;

    public static List<Long> acumulatedList;

    public static boolean exceededUpperSignAreaLimit = false;

    public static boolean exceededLowerSignAreaLimit = false;

    private TabletProperties tabletConfiguration;

    private static Tablet tablet;

    private Capability capability;

    private EncodingMode encodingMode;

    private boolean useColor;

    private int isDown;

    private List<PenData> penData;

    private byte[] bitmapData;

    private static ArrayList<TabletButton> tabletButtonsArray;

    private String brand;

    private String lang;

    private TabletManager tabletManager;

    public static TlsDevice[] tlsDevices = null;
    public static UsbDevice[] usbDevicesArray = null;

    public static boolean connected = false;

    private MessageUtils messageUtils = null;

    private GracefullMargins gracefullMargins = null;

    private Rectangle signArea = null;

    /**
     * Constructor sin parámetros
     */
    private WacomConector() {
    }

    /**
     * Constructor que recibe el idioma y la tableta con la que vamos a trabajar
     *
     * @param lang  Idioma.
     * @param brand Tableta.
     */
    public WacomConector(final String lang, final String brand) {
        // A blank language falls back to "es" and a blank brand to "1". MessageUtils is built from
        // the final language value.
        if (lang == null || "".equals(lang.trim())) {
            this.lang = "es";
        } else {
            this.lang = lang;
        }
        if (brand == null || "".equals(brand.trim())) {
            this.brand = "1";
        } else {
            this.brand = brand;
        }
        this.messageUtils = new MessageUtils(this.lang);
    }

    /**
     * para saber si tablet está conectado.
     *
     * @return true o false si tablet está conectado o no
     */
    public boolean isConnected() {
        boolean con = true;
        // A null tablet counts as not connected, so this can be called before initTablet.
        if (tablet == null || !tablet.isConnected()) {
            con = false;
        }
        return con;
    }

    /**
     * Inicia conexión con Tablet.
     * Liberamos tableta si diera algún error en proceso.
     *
     * @throws Exception Exception si ha ocurrido algún error
     */
    public DataTablet initTablet() throws Exception {
        DataTablet dataTablet = new DataTablet();
        try {
            // Device lists are cached in static fields and reused across connections until
            // cleanDevice clears them. A device plugged in later is seen only after that reset.
            if(null == usbDevicesArray)
                usbDevicesArray = UsbDevice.getUsbDevices();
            if(null == tlsDevices)
                tlsDevices = TlsDevice.getTlsDevices();

            UsbDevice usbDevice = null;
            TlsDevice tlsDevice = null;

            // USB takes priority over TLS. Only the first device of each kind is considered.
            if (usbDevicesArray != null && usbDevicesArray.length > 0) {
                logger.info("Detected USB device");
                usbDevice = usbDevicesArray[0];
            }
            if (tlsDevices != null && tlsDevices.length > 0) {
                logger.info("Detected TLS device");
                tlsDevice = tlsDevices[0];
            }

            if (usbDevice == null && tlsDevice == null) {
                logger.error("Tablet not detected in USB port");
                throw new Exception("Tablet not detected in USB port");
            }
            int connectResult =1 ;
            // Reuses an existing connected tablet instead of reconnecting. connectResult stays 0, and
            // capability and handlers are set up again in obtenerTableta.
            if(tablet != null && tablet.isConnected()){
                 connectResult =  0;
            }else {
                tablet = new Tablet();
                // The second argument of usbConnect is passed as false.
                if(null != usbDevice)
                    connectResult = tablet.usbConnect(usbDevicesArray[0], false);
                else
                    connectResult = tablet.tlsConnect(tlsDevice);
            }

            // Any non-zero connect result is treated as failure. The catch below then releases the
            // devices before rethrowing.
            if (connectResult == 0) {
                dataTablet = obtenerTableta();
            } else {
                logger.error("Error detecting tablet");
                throw new Exception("Error detecting tablet");
            }
        } catch (final Exception e) {
            logger.error("Error stating communication with tablet: "
                    + e.getMessage(), e);
            // Releases the tablet and cached device lists on any failure, so a retry starts from a
            // fresh enumeration.
            cleanDevice();
            throw new Exception("Error stating communication with tablet: "
                    + e.getMessage(), e);
        }
        return dataTablet;
    }

    /**
     * Obtiene modelo de tableta y número de serie.
     *
     * @return {@link DataTablet} Tableta obtenida
     * @throws STUException STUException si ha ocurrido un error.
     */
    private DataTablet obtenerTableta() throws STUException {
        DataTablet dataTablet = new DataTablet();
        capability = tablet.getCapability();
        // The encoding flag may be adjusted for the product ID before the color check. Color needs
        // both flag support and write support, so the 16-bit non-bulk branch below is never
        // reached.
        final byte encodingFlag = ProtocolHelper.simulateEncodingFlag(
                tablet.getProductId(), capability.getEncodingFlag());
        useColor = ProtocolHelper.encodingFlagSupportsColor(encodingFlag);
        useColor = useColor && tablet.supportsWrite();
        if (useColor) {
            if (tablet.supportsWrite()) {
                encodingMode = EncodingMode.EncodingMode_16bit_Bulk;
            } else {
                encodingMode = EncodingMode.EncodingMode_16bit;
            }
        } else {
            encodingMode = EncodingMode.EncodingMode_1bit;
        }

        // Agregamos nuestro WacomConector como manejador de events de la
        // tableta
        tablet.addTabletHandler(this);

        configureSettings();
        try {
            logger.debug("Connected tablet: "
                    + tablet.getInformation().getModelName());
            dataTablet.setModel(tablet.getInformation().getModelName());
            dataTablet.setSerial(tablet.getEserial());
        } catch (final Exception ex) {
            logger.info("La tableta no soporta el n\u00famero de serie: "
                    + ex.getMessage());
        }
        return dataTablet;
    }

    /**
     * Cierra conexión con tablet.
     */
    public void disconnectTablet() {
        if (tablet != null && tablet.isConnected()) {
            tablet.disconnect();
        }
    }

    /**
     * Carga la pantalla de firma.
     *
     * @param inputDataTablet Datos recibidos desde host
     * @throws Exception Exception si ha ocurrido un error
     */
    public void loadSignScreen(final InputDataTablet inputDataTablet)
            throws Exception {
        penData = new ArrayList<>();
        drawSignScreen(inputDataTablet);
    }

    /**
     * Carga la pantalla de Advice
     */
    public void loadAdviceScreen(boolean closeConnectionAfter) {
        logger.debug("Entering in method loadAdviceScreen...");
        try {
            // Clearing the button list here stops pen samples on the advice screen from triggering
            // sign-screen buttons.
            tabletButtonsArray = new ArrayList<>();
            final BufferedImage bitmap = new BufferedImage(
                    capability.getScreenWidth(), capability.getScreenHeight(),
                    BufferedImage.TYPE_INT_RGB);
            final Graphics2D gfx = bitmap.createGraphics();

            drawBackgroundImage(gfx, bitmap);
            drawImageInTablet(gfx, bitmap);
            // Inking is turned off so pen contact does not draw over the advice image.
            tablet.setInkingMode(InkingMode.Off);
            if(closeConnectionAfter){
                disconnectTablet();
            }
            logger.debug("Exiting from loadAdviceScreen");
        } catch (Exception e) {
            logger.error("Error drawing advice screen", e);
            // If drawing fails, the tablet is disconnected and the manager is told to finish, so
            // the caller is not left waiting.
            disconnectTablet();
            tabletManager.setMensajeError("Error drawing advice screen");
            tabletManager.comunicarFinalizacion();
        }
    }

    /**
     * Dibuja la pantalla de firma.
     *
     * @param inputDataTablet Datos recibidos desde host
     * @throws Exception Exception si ha ocurrido un error
     */
    private void drawSignScreen(final InputDataTablet inputDataTablet)
            throws Exception {

        final BufferedImage bitmap = new BufferedImage(
                capability.getScreenWidth(), capability.getScreenHeight(),
                BufferedImage.TYPE_INT_RGB);
        final Graphics2D gfx = bitmap.createGraphics();

         // Drawing order matters. The header sets yCoord, the signer block continues from it, and
         // the clauses continue from the signer block. Each section depends on the previous one's
         // final yCoord.
         drawBackgroundImage(gfx, bitmap, ScreenTypeEnum.SIGN);
         drawSignHeader(gfx, bitmap, inputDataTablet.getDocuments());
         drawSignerInfo(gfx, bitmap, inputDataTablet.getSigner());
         drawClauses(gfx, bitmap, inputDataTablet.getClauses());
         // Buttons are drawn onto the same bitmap and kept in a static list that onPenData uses
         // for hit testing. Replacing the list here takes effect for the next pen sample.
         tabletButtonsArray = configureButtonEvents(gfx);

        this.gracefullMargins = GracefullMarginsUtils.getMargins(tabletButtonsArray, this.yCoord);

        // The sign area spans vertically from just above the last clause line (minus the extra
        // signing margin) down to the top of the buttons. It must be computed after the clauses
        // and buttons are laid out, because both values come from that layout. It must also be
        // done before the area is sent to the tablet.
        tabletConfiguration.setAreaUpperLeftYPixel((int) this.gracefullMargins.getClasusesLowerYCoordinate()
                - tabletConfiguration.getAreaExtraFirma());
        tabletConfiguration.setAreaLowerRightYPixel((int) this.gracefullMargins.getButtonsUpperYCoordinate());

        // The bitmap is sent only after every element is drawn. bitmapData is kept so that
        // cleanSignScreen can restore this exact screen without redrawing.
        drawImageInTablet(gfx, bitmap);
        this.signArea = new Rectangle(tabletConfiguration.getAreaUpperLeftXPixel(),
                tabletConfiguration.getAreaUpperLeftYPixel(), tabletConfiguration.getAreaLowerRightXPixel(), tabletConfiguration.getAreaLowerRightYPixel());
        // Report HandwritingDisplayArea
        if (tablet.isSupported((byte) 42)) {

            final com.ValneVel.STU.Protocol.Rectangle area = new com.ValneVel.STU.Protocol.Rectangle(
                    tabletConfiguration.getAreaUpperLeftXPixel(),
                    tabletConfiguration.getAreaUpperLeftYPixel(),
                    tabletConfiguration.getAreaLowerRightXPixel(),
                    tabletConfiguration.getAreaLowerRightYPixel());
            tablet.setHandwritingDisplayArea(area);
        }
    }

    /**
     * Dibuja sección Header de pantalla de firma.
     *
     * @param bitmap          Imagen que se pinta sobre la tableta
     * @param documents Lista de documentos
     * @throws Exception Exception si ha ocurrido un error
     */
    private void drawSignHeader(final Graphics2D gfx,
                                final BufferedImage bitmap, final List<Document> documents)
            throws Exception {

        xCoord = tabletConfiguration.getHeaderXCoord();
        yCoord = tabletConfiguration.getHeaderYCoord();
        yPadding = tabletConfiguration.getPaddingHeader();
        drawImage(gfx, bitmap, null);

        // Cabecera.
        final List<String> lines = new ArrayList<String>();
        lines.add(messageUtils.getMessage("app.header.previous.text.before.document.list"));

        List<String> documentNamesWithIndex = null;
        // Si hay más documentos que los que caben en una columna se recortan los nombres largos.
        if (documents != null && documents.size() > tabletConfiguration.getDocsMaxColumna()) {

            for (Document doc : documents) {
                // Cortar nombre.
                if (StringUtils.isNotBlank(doc.getName()) && doc.getName().length() > tabletConfiguration.getDocsMaxNombreDoc()) {
                    doc.setName(StringUtils.abbreviate(doc.getName(), tabletConfiguration.getDocsMaxNombreDoc()));
                }
            }
        }
        // Resets the shared document index counter, so numbering restarts for every screen. The
        // second column continues from where this loop stops.
        DocumentIndexGeneratorUtil.index = 0;
        documentNamesWithIndex = new ArrayList<>();
        int cont = 0;
        // The first column holds at most getDocsMaxColumna() entries. A null documents list is not
        // guarded here.
        for (Document doc : documents) {
            cont++;
            documentNamesWithIndex.add(DocumentIndexGeneratorUtil.next() +
                    " - " + doc.getName());
            if (cont >= tabletConfiguration.getDocsMaxColumna()) {
                break;
            }
        }
        lines.addAll(documentNamesWithIndex);

        int x = xCoord;
        int y = yCoord;

        gfx.setFont(new Font(tabletConfiguration.getFontName(), tabletConfiguration.getFontStyleDocumentLine(), tabletConfiguration.getFontSizeDocumentLine()));
        gfx.setColor(tabletConfiguration.getColorDocumentLine());
        drawText(bitmap, gfx, lines);

        // Columna 2 de documentos.
        segundaColumna(gfx, bitmap, documents, x, y);
    }

    /**
     * Dibuja 2 columna de documentos
     *
     * @param bitmap          Imagen que se pinta sobre la tableta
     * @param documents Lista de documentos
     * @param x         Coordenada x de la ubicación en el papel de la 1-columna.
     * @param y         Coordenada y de la ubicación en el papel de la 1-columna.
     * @throws Exception Exception si ha ocurrido un error
     */
    private void segundaColumna(final Graphics2D gfx,
                                final BufferedImage bitmap, final List<Document> documents, int x,
                                int y)
            throws Exception {
        // The second column continues from index getDocsMaxColumna() up to getDocsMax()-1
        // inclusive. Documents beyond getDocsMax() are not shown. For example, with 5 per column,
        // a max of 8 and 10 documents, indices 5 to 7 appear here.
        if (documents.size() > tabletConfiguration.getDocsMaxColumna()) {
            List<String> documentNamesWithIndex = new ArrayList<>();
            int xOld = xCoord;
            int yOld = yCoord;

            xCoord = x + tabletConfiguration.getDocsXCordSegundaColum();
            // The column starts one line below the header start, aligned with the first document
            // name rather than the introductory line.
            yCoord = y + yPadding;
            int cont2 = tabletConfiguration.getDocsMaxColumna();
            for (; cont2 < documents.size() && cont2 <= tabletConfiguration.getDocsMax() - 1; cont2++) {
                documentNamesWithIndex.add(DocumentIndexGeneratorUtil.next() +
                        " - " + documents.get(cont2).getName());
            }
            drawText(bitmap, gfx, documentNamesWithIndex);
            // RESETEAR POSICIONES:
            xCoord = xOld;
            yCoord = yOld;
        }
    }

    /**
     * Dibuja los datos del firmante sobre la tableta.
     *
     * @param bitmap Imagen que se pinta sobre la tableta
     * @param signer Firmante
     * @throws Exception Exception si ha ocurrido un error
     */
    private void drawSignerInfo(final Graphics2D gfx,
                                final BufferedImage bitmap, final Signer signer)
            throws Exception {
        this.xCoord = tabletConfiguration.getxCoordRoleSigner();
        this.yPadding = tabletConfiguration.getPaddingSigner();
        // The signer block is placed after the header with extra padding. It is never higher than
        // the configured minimum Y, even with a short document list.
        this.yCoord += tabletConfiguration.getPaddingInitSigner();
        if (this.yCoord < tabletConfiguration.getMinYCoordForAreaSigner()) {
            this.yCoord = tabletConfiguration.getMinYCoordForAreaSigner();
        }

        final String signerTag = messageUtils
                .getMessage("app.header.signer.title");

        // Datos del firmante
        final List<String> lines = new ArrayList<String>();
        final StringBuilder sb = new StringBuilder();
        sb.append(signerTag);
        sb.append(" ");
        // Name layout: "<doc> - SURNAME1 SURNAME2, NAME", dropping blank surnames. The second
        // surname is used only when the first is present.
        if (signer.getSurname1() != null && !"".equals(signer.getSurname1().trim())) {
            if (signer.getSurname2() != null && !"".equals(signer.getSurname2().trim())) {
                sb.append(signer.getNumDoc() + " - " + signer.getSurname1().toUpperCase() + " " + signer.getSurname2().toUpperCase() + ", " + signer.getName().toUpperCase());
            } else {
                sb.append(signer.getNumDoc() + " - " + signer.getSurname1().toUpperCase() + ", " + signer.getName().toUpperCase());
            }
        } else {
            sb.append(signer.getNumDoc() + " - " + signer.getName().toUpperCase());
        }
        lines.add(sb.toString());

        gfx.setFont(new Font(tabletConfiguration.getFontName(), tabletConfiguration.getFontStyleSigner(), tabletConfiguration.getFontSizeSigner()));
        gfx.setColor(tabletConfiguration.getColorSigner());
        drawText(bitmap, gfx, lines);
    }

    /**
     * Dibuja las cláusulas.
     *
     * @param bitmap  Imagen que se pinta sobre la tableta
     * @param clauses Listado de cláusulas
     * @throws Exception Exception si ha ocurrido un error
     */
    private void drawClauses(final Graphics2D gfx,
                             final BufferedImage bitmap, final List<String> clauses)
            throws Exception {

        xCoord = tabletConfiguration.getxCoordClause();
        yPadding = tabletConfiguration.getPaddingClause();
        gfx.setFont(new Font(tabletConfiguration.getFontName(), tabletConfiguration.getFontStyleClause(), tabletConfiguration.getFontSizeClause()));
        gfx.setColor(tabletConfiguration.getColorClause());
        // Only this model gets clause text rewrapped to 70-character paragraphs. Other models draw
        // each clause string as one line.
        if(430==tabletConfiguration.getModelo()){
            drawText(bitmap, gfx, MessageUtils.generaParrafo(clauses, 70));
        } else {
            drawText(bitmap, gfx, clauses);
        }
    }

    /**
     * Dibuja texto sobre la tableta.
     * Padding en puntos.
     *
     * @param bitmap  Imagen que se pinta sobre la tableta
     * @param lines   Lineas a escribir
     * @throws Exception Exception si ha ocurrido un error
     */
    private void drawText(final BufferedImage bitmap, final Graphics2D gfx,
                          final List<String> lines) throws Exception {


        // Each line advances the shared yCoord by the current yPadding. The caller sets the font
        // and padding before calling, and the next section reads the updated yCoord.
        for (final String line : lines) {

            gfx.drawString(line, xCoord, yCoord);

            yCoord += yPadding;
        }
    }

    /**
     * Dibuja imagen sobre la tableta.
     *
     * @param bitmap Imagen que se pinta sobre la tableta
     * @throws Exception Exception si ha ocurrido un error
     */
    private void drawImage(final Graphics2D gfx, final BufferedImage bitmap, final ScreenTypeEnum type)
            throws Exception {
        BufferedImage imagenLogo = ImageIO.read(WacomConector.class.getClassLoader().getResource(tabletConfiguration.getIconImagePath()));
        final int x1 = tabletConfiguration.getAreaLogoX1();
        final int y1 = tabletConfiguration.getAreaLogoY1();
        final int x2 = tabletConfiguration.getAreaLogoX2();
        final int y2 = tabletConfiguration.getAreaLogoY2();

        gfx.setRenderingHint(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        gfx.drawImage(imagenLogo, x1, y1, x2, y2, 0, 0, imagenLogo.getWidth(), imagenLogo.getHeight(), null);
    }

    /**
     * Dibuja la imagen de fondo de la tableta.
     *
     * @param bitmap Imagen que se pinta sobre la tableta
     */
    private void drawBackgroundImage(final Graphics2D gfx,
                                     final BufferedImage bitmap, ScreenTypeEnum type)
            throws Exception {
        BufferedImage imagenBg = buildImage(type);
        gfx.setColor(Color.WHITE);
        gfx.fillRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final int x1 = 0;
        final int y1 = 0;
        final int x2 = capability.getScreenWidth();
        final int y2 = capability.getScreenHeight();

        gfx.setRenderingHint(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        gfx.drawImage(imagenBg, x1, y1, x2, y2, 0, 0, imagenBg.getWidth(), imagenBg.getHeight(), null);
    }

    /**
     * Construye imagen de fondo.
     *
     * @param type ADVICE o SIGN
     * @return {@link BufferedImage} Imagen a pintar sobre la tableta
     * @throws Exception Exception si ha ocurrido un error
     */
    private BufferedImage buildImage(ScreenTypeEnum type) throws Exception {
        final BufferedImage bitmap = new BufferedImage(
                capability.getScreenWidth(), capability.getScreenHeight(),
                BufferedImage.TYPE_INT_RGB);
        final Graphics2D gfx = bitmap.createGraphics();

        BufferedImage imagenBg = null;
        if (type.equals(ScreenTypeEnum.ADVICE)) {
            imagenBg = ImageIO.read(WacomConector.class.getClassLoader().getResource(tabletConfiguration.getAdviceImagePath()));
        } else if (type.equals(ScreenTypeEnum.SIGN)) {
            imagenBg = ImageIO.read(WacomConector.class.getClassLoader().getResource(tabletConfiguration.getSignImagePath()));
        }

        gfx.setColor(Color.WHITE);
        gfx.fillRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final int x1 = 0;
        final int y1 = 0;
        final int x2 = capability.getScreenWidth();
        final int y2 = capability.getScreenHeight();
        gfx.setRenderingHint(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        gfx.drawImage(imagenBg, x1, y1, x2, y2, 0, 0, imagenBg.getWidth(), imagenBg.getHeight(), null);
        return bitmap;
    }

    /**
     * Dibuja imagen de fondo sobre tableta.
     *
     * @param gfx    Objeto contexto para el renderizado gráfico.
     * @param bitmap Objeto para almacenar la imagen.
     * @throws Exception Si se produce un error al dibujar la imagen.
     */
    private void drawBackgroundImage(final Graphics2D gfx,
                                     final BufferedImage bitmap) throws Exception {

        BufferedImage imagenBg = ImageIO.read(WacomConector.class.getClassLoader().getResource(tabletConfiguration.getAdviceImagePath()));
        gfx.setColor(Color.WHITE);
        gfx.fillRect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        final int x1 = 0;
        final int y1 = 0;
        final int x2 = capability.getScreenWidth();
        final int y2 = capability.getScreenHeight();

        gfx.setRenderingHint(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        gfx.drawImage(imagenBg, x1, y1, x2, y2, 0, 0, imagenBg.getWidth(), imagenBg.getHeight(), null);
    }


    /**
     * Recibe una imagen y la dibuja sobre la tableta.
     *
     * @param gfx    Objeto contexto en el que renderizar imágenes 2D.
     * @param bitmap Objeto para contener la imagen.
     * @throws Exception Si se produce un error al pintar.
     */
    private void drawImageInTablet(final Graphics2D gfx,
                                   final BufferedImage bitmap) throws Exception {
        // The bitmap is encoded in the mode chosen at connect time. This must match the mode
        // passed to writeImage.
        bitmapData = ProtocolHelper.flatten(bitmap, bitmap.getWidth(),
                bitmap.getHeight(), encodingMode);
        tablet.writeImage(encodingMode, bitmapData);
    }

    /**
     * Limpia la pantalla de firma.
     */
    private void cleanSignScreen() {
        try {
            // Restoring the screen is skipped when nothing was captured. A clean on an empty pad
            // leaves isDown and the screen untouched.
            if (penData != null && penData.size() > 0) {
                // Rewrites the stored sign-screen image to erase the ink. penData is reset but
                // keeps the same list object, so onPenData keeps capturing into it.
                tablet.writeImage(encodingMode, bitmapData);
                penData.clear();
                isDown = 0;
            }
        } catch (Exception e) {
            logger.error("Error al limpiar pantalla Firma", e);
            disconnectTablet();
            tabletManager.setMensajeError("Error al limpiar la pantalla");
            tabletManager.comunicarFinalizacion();
        }
    }

    /**
     * Obtiene los puntos de la firma.
     *
     * @param penData     Dato del lápiz a convertir.
     * @param screenWidth Integer con el ancho de la pantalla.
     * @param screenHeight Integer con la altura de la pantalla.
     * @return Punto donde pinchó el usuario en la pantalla.
     */
    private Point2D.Float getPointData(final PenData penData, final int screenWidth,
                               final int screenHeight) {
        // Puntos para linea
        return new Point2D.Float((float) penData.getX() * screenWidth
                / capability.getTabletMaxX(), (float) penData.getY()
                * screenHeight / capability.getTabletMaxY());
    }

    /**
     * Recoge la imagen de la firma, el número de serie, la fecha y los datos
     * biométricos y los pasa al gestor de la tableta.
     *
     * @return false si ha fallado; el error ya se ha comunicado
     */
    private boolean recoverSignInfo() {

        try {
            BufferedImage signImage = buildSignImage(penData, capability);
            String b64signImage = SignatureImageUtils.processSignImage(signImage);

            if (tabletManager != null) {
                tabletManager.setImgFirma(b64signImage);
                // Check serial
                try {
                    tabletManager.setSerialNumber(tablet.getEserial());
                } catch (STUException e1) {
                    logger.warn("The tablet " + tablet.getInformation().getModelName() + " does not support getting Serial number");
                    tabletManager.setSerialNumber(tablet.getInformation().getModelName());
                }

                tabletManager.setSignDate(getDateTime(new Date()));
                String biometricData = generateBiometricData();
                tabletManager.setDatosBio(biometricData);

                KeyStoreInfo keyStoreInfo = createKeyStoreInfo();
                tabletManager.setKeyStoreInfo(keyStoreInfo);
            }
            return true;
        } catch (Exception e) {
            logger.error("Error building sign image", e);
            disconnectTablet();
            tabletManager.setMensajeError("Error building sign image");
            tabletManager.comunicarFinalizacion();
            return false;
        }
    }

    /**
     * Construye los datos del almacén de claves a partir de la configuración.
     *
     * @return {@link KeyStoreInfo} con los datos del almacén de claves
     * @throws Exception si falta o es incorrecta alguna propiedad
     */
    private KeyStoreInfo createKeyStoreInfo() throws Exception {
        KeyStoreInfo keyStoreInfo = new KeyStoreInfo();

        // Every property is required. A missing lengthEncrypt makes parseInt throw, which
        // recoverSignInfo reports as a sign image error.
        keyStoreInfo.setKeyAlias(ConfigProperties.getProperty("keyAlias"));
        keyStoreInfo.setKeyStorePass(ConfigProperties.getProperty("keyStorePass"));
        keyStoreInfo.setKeyStorePath(ConfigProperties.getProperty("keyStoreName"));
        keyStoreInfo.setKeyStoreType(ConfigProperties.getProperty("keyStoreType"));
        keyStoreInfo.setLengthEncrypt(Integer.parseInt(ConfigProperties.getProperty("lengthEncrypt")));

        return keyStoreInfo;
    }

    /**
     * Pinta la firma a partir de los puntos capturados.
     *
     * @param penData    Puntos capturados
     * @param capability Capacidades de la tableta
     * @return Imagen de la firma
     */
    private BufferedImage buildSignImage(final List<PenData> penData, Capability capability) {

        int screenWidth;
        int screenHeight;
        // Las pantallas de 320 px de ancho se pintan al doble de tamaño
        if (capability.getScreenWidth() == 320) {
            screenWidth = capability.getScreenWidth() * 2;
            screenHeight = capability.getScreenHeight() * 2;
        } else {
            screenWidth = capability.getScreenWidth();
            screenHeight = capability.getScreenHeight();
        }

        // Realizamos pintado de la firma.
        final BufferedImage image = new BufferedImage(screenWidth, screenHeight,
                BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g = image.createGraphics();
        g.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // Pintamos el fondo de blanco.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0, 0, 0, 255));

        // Draw the new data
        g.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_BEVEL));
        // Segments are drawn from each point to the previous one, starting at index 1. A list with
        // zero or one point yields a blank white image.
        for (int i = 1; i < penData.size(); i++) {
            PenData p1 = penData.get(i);
            // Solo se pintan los tramos con el lápiz apoyado
            if (p1.getSw() != 0) {
                final Point2D.Float pt1 = getPointData(penData.get(i - 1), screenWidth, screenHeight);
                final Point2D.Float pt2 = getPointData(penData.get(i), screenWidth, screenHeight);

                Shape l = new Line2D.Float(pt1, pt2);

                g.draw(l);
            }
        }
        // Finalizamos recurso
        g.dispose();
        return image;
    }

    /**
     * Genera los datos biométricos.
     *
     * @return biométricos en Base64.
     */
    private String generateBiometricData() {

        BiometricDataGenerator generator = new BiometricDataGenerator();

        HashMap<String, Object> params = new HashMap<>();
        // The pressure entry falls back to an empty string when the tablet cannot report it, so
        // the generator sees both Integer and String values under this key.
        params.put(BiometricDataGenerator.ORGANIZATION, Constants.ORGANIZATION_VALUE_XML_ISO);
        params.put(BiometricDataGenerator.PEN_DATA, penData);
        params.put(BiometricDataGenerator.PEN_DATA_ACUMULATED_TIMESTAMP, acumulatedList);
        try {
            params.put(BiometricDataGenerator.PRESSURE, tablet.getCapability().getTabletMaxPressure());
        } catch (STUException e) {
            logger.error("Error getting max tablet pressure : " + e.getMessage(), e);
            params.put(BiometricDataGenerator.PRESSURE, "");
        }
        params.put(BiometricDataGenerator.SERIAL_NUMBER, tabletManager.getSerialNumber());
        params.put(BiometricDataGenerator.SIGN_DATE, tabletManager.getSignDate());

        return generator.generate(params);
    }

    /**
     * Builds cumulative elapsed milliseconds per captured point. The first call seeds the list
     * with 0 and clears isFirstTime. Each later call appends the previous total plus the time since
     * the last call. For example, calls at t=1000, 1015 and 1040 ms give [0, 15, 40]. Every button
     * handler and cleanDevice set isFirstTime back to true, so the next capture starts a fresh
     * list.
     */
    private void registerTime() {
        if (!isFirstTime) {
            long timestamp = System.currentTimeMillis();
            long dif = timestamp - currentMillisecond;
            // This equals timestamp. Writing it this way keeps currentMillisecond as the reference
            // for the next difference.
            currentMillisecond = dif + currentMillisecond;
            acumulatedList.add(dif + acumulatedList.get(acumulatedList.size() - 1));
        } else {
            currentMillisecond = new Date().getTime();
            acumulatedList = new ArrayList<Long>();
            acumulatedList.add(0L);
            isFirstTime = false;
        }
    }

    /**
     * Procesa cada punto recibido del lápiz: detecta la pulsación de los
     * botones y guarda los puntos que caen dentro del área de firma.
     *
     * @param penData Objeto que contiene los datos de la firma.
     */
    @Override
    public void onPenData(final PenData penData) {

        // The area is rebuilt from the configuration on every sample rather than read from the
        // signArea field. It always reflects the Y limits set in drawSignScreen.
        final Rectangle signArea = new Rectangle(tabletConfiguration.getAreaUpperLeftXPixel(), tabletConfiguration.getAreaUpperLeftYPixel(), tabletConfiguration.getAreaLowerRightXPixel(), tabletConfiguration.getAreaLowerRightYPixel());
        Point2D point = null;

        try {
            // Validar si tablet sigue conectado
            if (!tablet.isConnected()) {
                return;
            }

            // Converts tablet coordinates to screen pixels before any hit test. Button bounds and
            // the sign area are in screen pixels.
            point = getPointData(penData, capability.getScreenWidth(), capability.getScreenHeight());
            int btn = 0;
            // Buttons are hit-tested in list order (VALIDATE, CLEAN, CANCEL, as built in
            // configureButtonEvents). btn is the 1-based index of the first match, so the first
            // button in the list wins where bounds overlap. 0 means no button.
            if (tabletButtonsArray != null) {
                for (int i = 0; i < tabletButtonsArray.size(); i++) {
                    if (tabletButtonsArray.get(i).getBounds().contains(point)) {
                        btn = i + 1;
                        break;
                    }
                }
            }

            // Report HandwritingDisplayArea
            if (!tablet.isSupported((byte) 42)) {
                if (GraphicUtils.isPointInArea(signArea, point)) {
                    // Set as many ink on the display as we wish...
                    tablet.setInkingMode(InkingMode.On);
                } else {
                    // or none.
                    tablet.setInkingMode(InkingMode.Off);
                }
            }

            final boolean pulsado = penData.getSw() != 0;

            // A pen-down sample starts a stroke only when no stroke is in progress, so isDown is
            // fixed by the first touch: the 1-based index of the button hit, or -1 for the
            // signature area. Later samples cannot switch it until the pen lifts.
            if (pulsado) {
                if (isDown == 0) {
                    // Nuevo traso de firma
                    if (btn > 0) {
                        // Botón
                        isDown = btn;
                    } else {
                        // Área de firma
                        isDown = -1;
                    }
                }
                // Points are stored only while the stroke began in the signing area and the point
                // lies within the area plus its margins. Each stored point gets a matching
                // timestamp entry from registerTime, which keeps penData and acumulatedList
                // aligned.
                if (isDown == -1) {
                    if (this.penData != null) {
                        // Traso de firma en curso
                        if (GraphicUtils.isPointInAreaWithMargin(signArea, point,
                                this.gracefullMargins, true, tabletConfiguration.getAreaExtraFirma())) {
                            // penData and acumulatedList must grow together. registerTime is only
                            // ever called right after a point is added here or in the pen-up
                            // branch.
                            this.penData.add(penData);
                            // Register timestamp for future calculations
                            registerTime();
                        }
                    }
                }
            } else {
                // Fin de firma o sin firma
                boolean checkLimits = true;
                // On pen-up a button fires only if the lift happens over the same button where the
                // stroke began. Dragging off a button, or starting in the signing area and lifting
                // on a button, triggers nothing. isDown is reset to 0 in every case, so the next
                // touch starts a new stroke.
                if (isDown != 0) {
                    // Fin de firma en curso
                    if (btn > 0) {
                        checkLimits = false;
                        if (btn == isDown) {
                            tabletButtonsArray.get(btn - 1).performClick();
                        }
                    }
                    isDown = 0;
                }
                // Pen-up samples are kept only once at least one point has been captured. This
                // closes the last segment without recording hover noise before the first stroke.
                // buildSignImage draws only segments whose end point has the switch pressed, so
                // these samples add no ink.
                if (this.penData != null && !this.penData.isEmpty()) {
                    if (GraphicUtils.isPointInAreaWithMargin(signArea, point,
                            this.gracefullMargins, false, tabletConfiguration.getAreaExtraFirma())) {
                        this.penData.add(penData);
                        // Register timestamp for future calculations
                        registerTime();
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Error onPenData", e);
        }
    }

    @Override
    public void onGetReportException(final STUException e) {
        logger.info("onGetReportException launched");
        // Only removal of the device is treated as a cancellation. Other report errors are logged,
        // and capture continues.
        if (e instanceof DeviceRemovedException) {
            logger.error("The device has been removed from USB interface.(" + e.getMessage() + ")", e);
            cancelBtnEvent(true);
        } else {
            logger.error("onGetReportException. Message : ( " + e.getMessage() + ")", e);
        }
    }

    @Override
    public void onPenDataOption(final PenDataOption penDataOption) {
        logger.info("onPenDataOption launched");
        onPenData(penDataOption);
    }

    @Override
    public void onPenDataEncrypted(final PenDataEncrypted penDataEncrypted) {
        // An encrypted report carries two samples. Each is processed in order through the same
        // state machine.
        logger.info("onPenDataEncrypted launched");
        onPenData(penDataEncrypted.getPenData1());
        onPenData(penDataEncrypted.getPenData2());
    }

    @Override
    public void onPenDataEncryptedOption(final PenDataEncryptedOption penDataEncryptedOption) {
        logger.info("onPenDataEncryptedOption launched");
        onPenData(penDataEncryptedOption.getPenDataOption1());
        onPenData(penDataEncryptedOption.getPenDataOption2());
    }

    @Override
    public void onPenDataTimeCountSequence(final PenDataTimeCountSequence penDataTimeCountSequence) {
        logger.info("onPenDataTimeCountSequence launched");
        onPenData(penDataTimeCountSequence);
    }

    @Override
    public void onPenDataTimeCountSequenceEncrypted(
            final PenDataTimeCountSequenceEncrypted penDataTimeCountSequenceEncrypted) {
        logger.info("onPenDataTimeCountSequenceEncrypted launched");
        onPenData(penDataTimeCountSequenceEncrypted);
    }

    @Override
    public void onEncryptionStatus(final EncryptionStatus encryptionStatus) {
        logger.info("onEncryptionStatus launched");
    }

    @Override
    public void onDevicePublicKey(final DevicePublicKey devicePublicKey) {
        logger.info("onDevicePublicKey launched");
    }

    @Override
    public void onUnhandledReportData(final byte[] reportData) {
        logger.info("onUnhandledReportData launched");
    }

    @Override
    public void onEventDataKeyPad(final EventDataKeyPad eventData) {
        logger.info("onEventDataKeyPad launched");
    }

    @Override
    public void onEventDataKeyPadEncrypted(final EventDataKeyPadEncrypted eventData) {
        logger.info("onEventDataKeyPadEncrypted launched");
    }

    @Override
    public void onEventDataPinPad(final EventDataPinPad eventData) {
        logger.info("onEventDataPinPad launched");
    }

    @Override
    public void onEventDataPinPadEncrypted(final EventDataPinPadEncrypted eventData) {
        logger.info("onEventDataPinPadEncrypted launched");
    }

    @Override
    public void onEventDataSignature(final EventDataSignature eventData) {
        logger.info("onEventDataSignature launched");
    }

    @Override
    public void onEventDataSignatureEncrypted(final EventDataSignatureEncrypted eventData) {
        logger.info("onEventDataSignatureEncrypted launched");
    }

    /**
     * @return the {@link TabletManager}
     */
    public TabletManager getTabletManager() {
        return this.tabletManager;
    }

    /**
     * @param tabletManager {@link TabletManager}
     */
    public void setTabletManager(TabletManager tabletManager) {
        this.tabletManager = tabletManager;
    }

    /**
     * Devuelve la fecha y hora actual en UTC con formato ISO.
     *
     * @param date fecha (no se usa; se toma la hora actual)
     * @return fecha formateada
     */
    private static String getDateTime(final Date date) {
        // Formats in UTC as yyyy-MM-dd'T'HH:mm:ss, for example 2000-01-02T03:04:05.
        final TimeZone tz = TimeZone.getTimeZone("UTC");
        final DateFormat df = new SimpleDateFormat(
                Constants.FORMAT_DATE_ISO_8601);
        df.setTimeZone(tz);
        return df.format(new Date());
    }

    /**
     * Identifica modelo de tableta y establece los valores de configuración que
     * se deben aplicar en el componente para el uso y el manejo de los eventos
     * y datos sobre la pantalla.
     *
     * @throws STUException Si salta el evento al intentar configurar.
     */
    private void configureSettings() throws STUException {

        // The constructor already defaults brand to "1". This only covers instances built through
        // the private no-argument constructor.
        if (brand == null) {
            // Marca por defecto.
            brand = "1";
        }
        final String modelName = StringUtils.stripToEmpty(tablet
                .getInformation().getModelName()).toUpperCase();
        // The configuration profile is chosen by substring of the upper-cased model name. Any
        // model not matching the first two checks falls back to the third profile.
        if (modelName.contains("430")) {
            // Configuración para el modelo STU-430.
            tabletConfiguration = WacomConfigurator.build("STU-430", brand);
            // Check tablet supports screen & area (report HandwritingDisplayArea)
            if (tablet.isSupported((byte) 42)) {
                final com.ValneVel.STU.Protocol.Rectangle area = new com.ValneVel.STU.Protocol.Rectangle(
                        tabletConfiguration.getAreaUpperLeftXPixel(),
                        tabletConfiguration.getAreaUpperLeftYPixel(),
                        tabletConfiguration.getAreaLowerRightXPixel(),
                        tabletConfiguration.getAreaLowerRightYPixel());
                tablet.setHandwritingDisplayArea(area);
                tablet.setInkingMode(InkingMode.On);
            } else {
                logger.warn("La tableta "
                        + tablet.getInformation().getModelName()
                        + " no soporta el modo de \u00e1rea de visualizaci\u00f3n de escritura a mano. (ReportId.HandwritingDisplayArea) ");
            }

        } else if (modelName.contains("500")) {
            // Configuración para el modelo STU-500.
            tabletConfiguration = WacomConfigurator.build("STU-500", brand);
            // Check tablet supports screen & area (report HandwritingDisplayArea)
            if (tablet.isSupported((byte) 42)) {
                final com.ValneVel.STU.Protocol.Rectangle area = new com.ValneVel.STU.Protocol.Rectangle(
                        tabletConfiguration.getAreaUpperLeftXPixel(),
                        tabletConfiguration.getAreaUpperLeftYPixel(),
                        tabletConfiguration.getAreaLowerRightXPixel(),
                        tabletConfiguration.getAreaLowerRightYPixel());
                tablet.setHandwritingDisplayArea(area);
                tablet.setInkingMode(InkingMode.On);
            } else {
                logger.warn("La tableta "
                        + tablet.getInformation().getModelName()
                        + " no soporta el modo de \u00e1rea de visualizaci\u00f3n de escritura a mano. (ReportId.HandwritingDisplayArea) ");
            }
        } else {
            // Configuración STU-541 para el resto de modelos.
            tabletConfiguration = WacomConfigurator.build("STU-541", brand);
            // Check tablet supports screen & area (report HandwritingDisplayArea)
            if (tablet.isSupported((byte) 42)) {
                final com.ValneVel.STU.Protocol.Rectangle area = new com.ValneVel.STU.Protocol.Rectangle(
                        tabletConfiguration.getAreaUpperLeftXPixel(),
                        tabletConfiguration.getAreaUpperLeftYPixel(),
                        tabletConfiguration.getAreaLowerRightXPixel(),
                        tabletConfiguration.getAreaLowerRightYPixel());
                tablet.setHandwritingDisplayArea(area);
                tablet.setInkingMode(InkingMode.On);
            } else {
                logger.warn("La tableta "
                        + tablet.getInformation().getModelName()
                        + " no soporta el modo de \u00e1rea de visualizaci\u00f3n de escritura a mano. (ReportId.HandwritingDisplayArea) ");
            }
        }
    }

    /**
     * Creamos los botones para la apariencia gráfica.
     *
     * @param gfx Objeto contexto en el que se renderizan gráficos.
     * @return Lista con todos los botones para la UI.
     */
    private ArrayList<TabletButton> configureButtonEvents(
            final Graphics2D gfx) {
        final ArrayList<TabletButton> buttonsList = new ArrayList<>();
        final TabletButtonBuilder buttonBuilder = new TabletButtonBuilder(
                tabletConfiguration, lang);
        final HashMap<String, TabletButton> buttons = buttonBuilder
                .buildButtons(gfx);

        // --------------------- AÑADIR LOS EVENTOS --------------------------
        // Guardar
        buttons.get(TabletButtonType.VALIDATE.toString()).setClick(
                new ActionListener() {
                    public void actionPerformed(final ActionEvent evt) {
                        validateBtnEvent();
                    }
                });
        logger.info("Click event configured for VALIDATE event");
        buttonsList.add(buttons.get(TabletButtonType.VALIDATE.toString()));

        // Clean
        buttons.get(TabletButtonType.CLEAN.toString()).setClick(
                new ActionListener() {
                    public void actionPerformed(final ActionEvent evt) {
                        cleanBtnEvent();
                    }
                });
        buttonsList.add(buttons.get(TabletButtonType.CLEAN.toString()));
        logger.info("Click event configured for CLEAN event");

        // Cancelar
        buttons.get(TabletButtonType.CANCEL.toString()).setClick(
                new ActionListener() {
                    public void actionPerformed(final ActionEvent evt) {
                        cancelBtnEvent(false);
                    }
                });
        logger.info("Click event configured for CANCEL event");
        buttonsList.add(buttons.get(TabletButtonType.CANCEL.toString()));

        return buttonsList;
    }

    /**
     * Gestiona el evento al pulsar el botón Validar.
     */
    public void validateBtnEvent() {
        isFirstTime = true;
        logger.info("Clicked validate button");
        // Validation requires at least two captured points. With fewer, the click is ignored and
        // the sign screen stays open, apart from resetting the timing and limit flags. A failure
        // to recover the sign info has already been reported and the tablet released.
        if (penData.size() > 1 && recoverSignInfo()) {
            isFirstTime = true;
            // Mostrar pantalla de aviso
            loadAdviceScreen(true);

            if (tabletManager != null) {
                tabletManager.comunicarFinalizacion();
            }
        }
        // The limit flags are reset after every button action, whether or not validation went
        // ahead.
        exceededLowerSignAreaLimit = false;
        exceededUpperSignAreaLimit = false;
    }

    /**
     * Gestiona el evento al pulsar el botón Limpiar.
     */
    public void cleanBtnEvent() {
        isFirstTime = true;
        logger.info("Clicked clean button");
        cleanSignScreen();
        exceededLowerSignAreaLimit = false;
        exceededUpperSignAreaLimit = false;
    }

    /**
     * Gestiona el evento al pulsar el botón Cancelar.
     */
    public void cancelBtnEvent(boolean desconectada) {
        isFirstTime = true;
        logger.info("Clicked Cancel button: " + tabletManager);
        // When the device has been removed, no screen can be drawn, so only the cancellation is
        // reported.
        if (!desconectada) {
            loadAdviceScreen(false);
        }
        if (tabletManager != null) {
            tabletManager.sendCancel(desconectada);
        }
        exceededLowerSignAreaLimit = false;
        exceededUpperSignAreaLimit = false;
        // Clears the cached device lists, so the next initTablet enumerates devices again instead
        // of reusing stale handles.
        cleanDevice();
    }


    private void cleanDevice(){
        isFirstTime = true;
        tlsDevices = null;
        usbDevicesArray = null;
        if (tablet != null) {
            tablet.disconnect();
        }
    }
}
