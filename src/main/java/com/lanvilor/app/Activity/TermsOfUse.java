/*
 * Shows a fixed license agreement on one screen. All the work happens in onCreate, in this order:
 * it inflates the layout and looks up three text views, then tints the status bar where the API
 * level allows it. Next it builds the agreement text by joining a company name into long string
 * literals. Last, it loads two font files from the app's assets, applies them to the heading and
 * body views, and sets the heading and body text. No state is kept beyond the view references and
 * two string fields, and nothing is read back from the user.
 */
package com.lanvilor.app.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvilor.app.R;

/**
 * An AppCompatActivity, so it runs under an AppCompat theme and uses the support library's window
 * handling. Like any activity, it must be declared in the manifest before it can be started.
 */
public class TermsOfUse extends AppCompatActivity {
    /**
     * These three view references are null until onCreate runs its findViewById calls. Each stays
     * null if the inflated layout lacks the matching id, and the later setTypeface or setText call
     * on it would then throw a NullPointerException. This class only sets a typeface on
     * termsofusepagehead, so its text comes from whatever the layout gives it.
     */
    private TextView textViewtermsofuse, termsofusepagehead, termsofusehead;
    /**
     * Filled once in onCreate from getPackageName(), after the layout and window setup.
     */
    private String packagename;
    /**
     * Starts empty and is overwritten in onCreate before either agreement string is built. The
     * literals copy its current value when they are concatenated, because Java strings are
     * immutable. Changing this field after the text is built would therefore not change what the
     * screen shows.
     */
    private String companyName = "";
    /**
     * Android calls this lifecycle method each time the activity is created, including when a
     * configuration change such as rotation recreates it. Every step below, font loading and text
     * building included, repeats on each of those recreations.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before anything else here. AppCompat sets up its delegate in the superclass
        // call, and Android throws if an activity's onCreate skips it.
        super.onCreate(savedInstanceState);
        // Inflating the layout has to come before the findViewById calls below. Before this call
        // the activity has no view tree, so every lookup would return null.
        setContentView(R.layout.activity_terms_of_use);
        // The generic findViewById infers TextView from the field type, so no cast is written. A
        // view with this id but a different class would fail with a ClassCastException at this
        // assignment.
        textViewtermsofuse = findViewById(R.id.text_termsofuse);
        // The page header view is only restyled below, never given text here.
        termsofusepagehead = findViewById(R.id.terms_of_use_header_id);
        // The heading view gets both the heading typeface and a fixed title string further down.
        termsofusehead = findViewById(R.id.termofuse_heading);

        // Fetched once and shared by the three version-guarded blocks that follow, which all
        // change the same window's flags and colour.
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

            // FLAG_TRANSLUCENT_STATUS only exists from KitKat (API 19) on, hence the guard. A
            // translucent status bar ignores setStatusBarColor, so the flag is cleared before the
            // colour is applied. On API 19 and 20 this is the only block that runs, and the bar
            // keeps the theme's colour.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop (API 21), the window must draw the system bar backgrounds itself, or
            // the colour set just below has no visible effect. Both of the following blocks test
            // the same level, so on any device they run together or not at all.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

// finally change the color
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Resolves the colour resource for the current configuration and paints the status bar
            // with it. Editing R.color.colorPrimaryMain therefore changes the bar on API 21 and
            // above, with no code change.
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryMain));
        }




        // Returns the application's package name as declared for the app and stores it in the
        // field.
        packagename = this.getPackageName();
        // Assigned here, ahead of both string literals below, because each concatenation captures
        // the name at the moment it runs. Moving this line after them would put the empty initial
        // value into the text.
        companyName="Acme Snack Foods";

        // This is the body text that is displayed, handed to the body view at the end of onCreate.
        // It is one concatenated literal with the company name joined into the opening sentence
        // only. Each "\n" becomes a line break in the TextView, and lines holding only spaces or
        // tabs form the blank gaps between sections. Tabs render as plain whitespace, not aligned
        // columns. Section numbers and lettering are literal text, so editing a clause means
        // renumbering by hand inside the string.
        String TermsofUseTextGrab = "This Mobile Application End User License Agreement (“Agreement”) is a binding agreement between you (“End User” or “you”) and "+companyName+" (“Company”). This Agreement governs your use of the Mobile Application, (including all related documentation, the “Application”). The Application is licensed, not sold, to you.\n" +
                "BY USING THE APPLICATION, YOU (A) ACKNOWLEDGE THAT YOU HAVE READ AND UNDERSTAND THIS AGREEMENT; (B) REPRESENT THAT YOU ARE 13 YEARS OF AGE OR OLDER/OF LEGAL AGE TO ENTER INTO A BINDING AGREEMENT; AND (C) ACCEPT THIS AGREEMENT AND AGREE THAT YOU ARE LEGALLY BOUND BY ITS TERMS. IF YOU DO NOT AGREE TO THESE TERMS, DO NOT INSTALL THE APPLICATION AND DELETE IT FROM YOUR MOBILE DEVICE.\n" +
                "\n" +
                "1.  License Grant. Subject to the terms of this Agreement, Company grants you a limited, non-exclusive and nontransferable license to:\n" +
                " \n" +
                "    (a)   download, install, and use the Application for your personal, non-commercial use on a single mobile device owned or otherwise controlled by you (“Mobile Device”) strictly in accordance with the Application’s documentation; and \n" +
                " \n" +
                "    (b)  access, stream, download, and use on such Mobile Device the Content and Services (as defined in Section 5) made available in or otherwise accessible through the Application, strictly in accordance with this Agreement and the Terms of Use applicable to such Content and Services as set forth in Section 5.\n" +
                " \n" +
                "2.  License Restrictions.  Licensee shall not:\n" +
                " \n" +
                "    (a)  copy the Application, except as expressly permitted by this license;\n" +
                " \n" +
                "    (b)  modify, translate, adapt, or otherwise create derivative works or improvements, whether or not patentable, of the Application;\n" +
                " \n" +
                "    (c)  reverse engineer, disassemble, decompile, decode, or otherwise attempt to derive or gain access to the source code of the Application or any part thereof;\n" +
                " \n" +
                "    (d)  remove, delete, alter, or obscure any trademarks or any copyright, trademark, patent, or other intellectual property or proprietary rights notices from the Application, including any copy thereof;\n" +
                " \n" +
                "    (e)  rent, lease, lend, sell, sublicense, assign, distribute, publish, transfer, or otherwise make available the Application, or any features or functionality of the Application, to any third party for any reason, including by making the Application available on a network where it is capable of being accessed by more than one device at any time; \n" +
                "\n" +
                "    (f)  remove, disable, circumvent, or otherwise create or implement any workaround to any copy protection, rights management, or security features in or protecting the Application; \n" +
                "\n" +
                "(g) harasses, abuse, stalk, threaten, defame, or otherwise infringe or violate the rights of any other party (including but not limited to rights of publicity or other proprietary rights);\n" +
                "\t\n" +
                "\t(h)  use the Application in any way that is unlawful, fraudulent, or deceptive; or \n" +
                "\n" +
                "i.\t(i)\tviolate any provisions of this Agreement;\n" +
                " \t\n" +
                "3.  Reservation of Rights. You acknowledge and agree that the Application is provided under license, and not sold, to you. You do not acquire any ownership interest in the Application under this Agreement, or any other rights thereto other than to use the Application in accordance with the license granted, and subject to all terms, conditions, and restrictions, under this Agreement. Company and its licensors and service providers reserve and shall retain their entire right, title, and interest in and to the Application, including all copyrights, trademarks, and other intellectual property rights therein or relating thereto, except as expressly granted to you in this Agreement.\n" +
                " \n" +
                "4.  Collection and Use of Your Information. You acknowledge that when you download, install, or use the Application, Company may use automatic means (including, for example, cookies and web beacons) to collect information about your Mobile Device and about your use of the Application, including user names, passwords, proper names, email address, address, location, financial information (including credit card information), and information for and from third-party social media accounts. You also may be required to provide certain information about yourself as a condition to downloading, installing, or using the Application or certain of its features or functionality, and the Application may provide you with opportunities to share information about yourself with others. All information we collect through or in connection with this Application is subject to our Privacy Policy. By downloading, installing, using, and providing information to or through this Application, you consent to all actions taken by us, our agents and third-party partners with respect to your information, including receiving, collecting, storing, processing, transmitting, and using such information for Application functionality and for purposes disclosed in the Privacy Policy.\n" +
                "\n" +
                "You are solely responsible for the confidentiality and security of your information sent from or stored on your Mobile Device by the Application. You are also solely responsible for all transactions and activities undertaken by anyone or anything with any online ordering account registered in your name, whether authorized or unauthorized.  This includes any and all unauthorized purchases made from your Mobile Device.  You agree to immediately notify Company of any suspected unauthorized transactions associated with the Application or any other breach of security.  Company shall not be responsible for any losses arising from the financial loss or theft of your information due to unauthorized or fraudulent transactions related to the Application.  You shall be solely responsible for taking precautionary steps to protect your information stored on your Mobile Device, including without limitation password-protecting the Mobile Device and/or employing a remote-wipe feature.\n" +
                " \n" +
                "5.  Content and Services. The Application may provide you with access to Company’s website and products and services accessible thereon, and certain features, functionality, and content accessible on or through the Application may be hosted on the Website (collectively, “Content and Services”). Your access to and use of such Content and Services may require you to acknowledge your acceptance of such Terms of Use and Privacy Policy and/or to register with the Website, and your failure to do so may restrict you from accessing or using certain of the Application’s features and functionality. Any violation of such Terms of Use will also be deemed a violation of this Agreement.  You may generate content, written or otherwise, while using the Application (“User-Generated Content”).  You acknowledge and agree that User-Generated Content may be used, reproduced, displayed, modified, deleted, added too, adapted, and published by Company (for example, in product marketing campaigns).  You grant Company and its successors a worldwide; irrevocable; transferrable; sub-licensable; fully-paid and royalty-free; and non-exclusive license to use, reproduce, display, modify, delete from, add to, adapt, publish, and prepare derivative works from the User-Generated Information.  \n" +
                " \n" +
                "6.  Geographic Restrictions. The Content and Services are based in Pennsylvania and provided for access and use only by persons located in the United States. You acknowledge that you may not be able to access all or some of the Content and Services outside of the United States and that access thereto may not be legal by certain persons or in certain countries. If you access the Content and Services from outside the United States, you are responsible for compliance with local laws.\n" +
                "\n" +
                "7.  Updates. Company may from time to time in its sole discretion develop and provide Application updates, which may include upgrades, bug fixes, patches, other error corrections, and/or new features (collectively, including related documentation, “Updates”). Updates may also modify or delete in their entirety certain features and functionality. You agree that Company has no obligation to provide any Updates or to continue to provide or enable any particular features or functionality. Based on your Mobile Device settings, when your Mobile Device is connected to the internet either:\n" +
                " \n" +
                "    (a)  the Application will automatically download and install all available Updates; or\n" +
                "\n" +
                "    (b)  you may receive notice of or be prompted to download and install available Updates.\n" +
                " \n" +
                "You shall promptly download and install all Updates and acknowledge and agree that the Application or portions thereof may not properly operate should you fail to do so. You further agree that all Updates will be deemed part of the Application and be subject to all terms and conditions of this Agreement.\n" +
                "\n" +
                "8.  Third Party Materials. The Application may display, include, or make available third-party content (including data, information, applications, and other products, services, and/or materials) or provide links to third-party websites or services, including through third-party advertising (”Third Party Materials”). You acknowledge and agree that Company is not responsible for Third Party Materials, including their accuracy, completeness, timeliness, validity, copyright compliance, legality, decency, quality, or any other aspect thereof. Company does not assume and will not have any liability or responsibility to you or any other person or entity for any Third Party Materials. Third Party Materials and links thereto are provided solely as a convenience to you, and you access and use them entirely at your own risk and subject to such third parties’ terms and conditions.\n" +
                " \n" +
                "9.  Intellectual Property.  The company mark and logo, and other company trademarks, service marks, graphics and logos used in connection with the Application are trademarks or registered trademarks of Company or its affiliates. Other trademarks, service marks, graphics and logos used in connection with the Application are the trademarks of their respective owners (collectively “Third-Party Marks”).  The Marks and Third-Party Marks may not be copied, imitated or used, in whole or in part, without the prior written permission of Company or the applicable trademark holder.  The Application and the Content and Services are protected by copyright, trademark, patent, trade secret, international treaties, laws and other proprietary rights, and also may have security components that protect digital information only as authorized by Company or the owner of the Content.\n" +
                "\n" +
                "10. Terms and Termination.\n" +
                " \n" +
                "    (a)  The term of Agreement commences when you install the Application and will continue in effect until terminated by you or Company as set forth in this 10.\n" +
                "\n" +
                "    (b)  You may terminate this Agreement by deleting the Application and all copies thereof from your Mobile Device.\n" +
                "\n" +
                "    (c)  Company may terminate this Agreement at any time without notice for any or no reason which Company may do in its sole discretion. In addition, this Agreement will terminate immediately and automatically without any notice if you violate any of the terms and conditions of this Agreement.\n" +
                " \n" +
                "    (d)  Upon termination:\n" +
                "\n" +
                "(i)  all rights granted to you under this Agreement will also terminate; and\n" +
                "\n" +
                "(ii)  you must cease all use of the Application and uninstall and/or delete all copies of the Application from your Mobile Device and account.\n" +
                " \n" +
                "    (e)  Termination will not limit any of Company’s rights or remedies at law or in equity.\n" +
                "\n" +
                "10.  Disclaimer of Warranties. THE APPLICATION IS PROVIDED TO LICENSEE “AS IS” AND WITH ALL FAULTS AND DEFECTS WITHOUT WARRANTY OF ANY KIND. TO THE MAXIMUM EXTENT PERMITTED UNDER APPLICABLE LAW, COMPANY, ON ITS OWN BEHALF AND ON BEHALF OF ITS AFFILIATES AND ITS AND THEIR RESPECTIVE LICENSORS AND SERVICE PROVIDERS, EXPRESSLY DISCLAIMS ALL WARRANTIES, WHETHER EXPRESS, IMPLIED, STATUTORY, OR OTHERWISE, WITH RESPECT TO THE APPLICATION, INCLUDING ALL IMPLIED WARRANTIES OF MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE, TITLE, AND NON-INFRINGEMENT, AND WARRANTIES THAT MAY ARISE OUT OF COURSE OF DEALING, COURSE OF PERFORMANCE, USAGE, OR TRADE PRACTICE. WITHOUT LIMITATION TO THE FOREGOING, COMPANY PROVIDES NO WARRANTY OR UNDERTAKING, AND MAKES NO REPRESENTATION OF ANY KIND THAT THE APPLICATION WILL MEET YOUR REQUIREMENTS, ACHIEVE ANY INTENDED RESULTS, BE COMPATIBLE, OR WORK WITH ANY OTHER SOFTWARE, APPLICATIONS, SYSTEMS, OR SERVICES, OPERATE WITHOUT INTERRUPTION, MEET ANY PERFORMANCE OR RELIABILITY STANDARDS OR BE ERROR-FREE, OR THAT ANY ERRORS OR DEFECTS CAN OR WILL BE CORRECTED.\n" +
                " \n" +
                "SOME JURISDICTIONS DO NOT ALLOW THE EXCLUSION OF OR LIMITATIONS ON IMPLIED WARRANTIES OR THE LIMITATIONS ON THE APPLICABLE STATUTORY RIGHTS OF A CONSUMER, SO SOME OR ALL OF THE ABOVE EXCLUSIONS AND LIMITATIONS MAY NOT APPLY TO YOU. \n" +
                " \n" +
                "11.  Limitation of Liability. TO THE FULLEST EXTENT PERMITTED BY APPLICABLE LAW, IN NO EVENT WILL COMPANY OR ITS AFFILIATES, OR ANY OF ITS OR THEIR RESPECTIVE LICENSORS OR SERVICE PROVIDERS, HAVE ANY LIABILITY ARISING FROM OR RELATED TO YOUR USE OF OR INABILITY TO USE THE APPLICATION OR THE CONTENT AND SERVICES FOR:\n" +
                " \n" +
                "    (a)  PERSONAL INJURY, PROPERTY DAMAGE, LOST PROFITS, COST OF SUBSTITUTE GOODS OR SERVICES, LOSS OF DATA, LOSS OF GOODWILL, BUSINESS INTERRUPTION, COMPUTER FAILURE OR MALFUNCTION, OR ANY OTHER CONSEQUENTIAL, INCIDENTAL, INDIRECT, EXEMPLARY, SPECIAL, OR PUNITIVE DAMAGES.\n" +
                " \n" +
                "    (b)  DIRECT DAMAGES IN AMOUNTS THAT IN THE AGGREGATE EXCEED THE AMOUNT ACTUALLY PAID BY YOU FOR THE APPLICATION.\n" +
                " \n" +
                "THE FOREGOING LIMITATIONS WILL APPLY WHETHER SUCH DAMAGES ARISE OUT OF BREACH OF CONTRACT, TORT (INCLUDING NEGLIGENCE), OR OTHERWISE AND REGARDLESS OF WHETHER SUCH DAMAGES WERE FORESEEABLE OR COMPANY WAS ADVISED OF THE POSSIBILITY OF SUCH DAMAGES. SOME JURISDICTIONS DO NOT ALLOW CERTAIN LIMITATIONS OF LIABILITY SO SOME OR ALL OF THE ABOVE LIMITATIONS OF LIABILITY MAY NOT APPLY TO YOU.\n" +
                " \n" +
                "12.  Indemnification. You agree to indemnify, defend, and hold harmless Company and its officers, directors, employees, agents, affiliates, successors, and assigns from and against any and all losses, damages, liabilities, deficiencies, claims, actions, judgments, settlements, interest, awards, penalties, fines, costs, or expenses of whatever kind, including reasonable attorneys’ fees, arising from or relating to your use or misuse of the Application or your breach of this Agreement, including but not limited to the content you submit or make available through this Application.  Company reserves the right to assume the exclusive defense and control of any matter otherwise subject to indemnification by you, in which event you will cooperate in asserting any available defenses.  \n" +
                " \n" +
                "13.\t Severability. If any provision of this Agreement is illegal or unenforceable under applicable law, the remainder of the provision will be amended to achieve as closely as possible the effect of the original term and all other provisions of this Agreement will continue in full force and effect. Failure of Company to exercise or enforce any right or provision of this Agreement shall not constitute a waiver of such right or provision in that or any other instance.  \n" +
                " \n" +
                "14.  Governing Law and Dispute Resolution. This Agreement is governed by and construed in accordance with the internal laws of the Commonwealth of Pennsylvania without giving effect to any choice or conflict of law provision or rule.  Any controversy or claim arising out of or relating to the Application or this Agreement shall be settled by binding arbitration in Philadelphia, Pennsylvania, in accordance with the Federal Arbitration Act, and administered by the American Arbitration Association (“AAA”) pursuant to the AAA Commercial Arbitration Rules and judgment upon an award rendered by the Arbitrator may be entered in any court having jurisdiction thereof. The commencement of arbitration proceedings by an aggrieved party to settle disputes arising out of or relating to the Application is a condition precedent to the commencement of legal action by either party. There shall be no class action arbitration or a consolidation of your proceeding with any other proceeding between Company and any other person or entity. Each party will be responsible for their own costs in conjunction with the arbitration action. If either party commences action in any court prior to an arbitrator's final decision on the controversy or claim, then the party so commencing the action shall be responsible for all expenses incurred by the parties in the arbitration and the court proceedings whether or not they are the prevailing party. You hereby waive any and all jurisdictional and venue defenses that might otherwise be available. Headings are included for convenience only, and shall not be considered in interpreting this Agreement. The Agreement does not limit any rights that Company, its agents, affiliates or third party partners may have under trade secret, copyright, patent or other laws.  \n" +
                "\n" +
                "15.  Limitation of Time to File Claims. ANY CAUSE OF ACTION OR CLAIM YOU MAY HAVE ARISING OUT OF OR RELATING TO THIS AGREEMENT OR THE APPLICATION MUST BE COMMENCED WITHIN ONE (1) YEAR AFTER THE CAUSE OF ACTION ACCRUES OTHERWISE SUCH CAUSE OF ACTION OR CLAIM IS PERMANENTLY BARRED.\n" +
                " \n" +
                "16.  Entire Agreement. This Agreement and our Privacy Policy constitute the entire agreement between you and Company with respect to the Application and supersede all prior or contemporaneous understandings and agreements, whether written or oral, with respect to the Application.\n" +
                "\n" +
                "17.  Waiver. No failure to exercise, and no delay in exercising, on the part of either party, any right or any power hereunder shall operate as a waiver thereof, nor shall any single or partial exercise of any right or power hereunder preclude further exercise of that or any other right hereunder. In the event of a conflict between this Agreement and any applicable purchase or other terms, the terms of this Agreement shall govern.\n";
        // A second variant of the agreement, built the same way but joining the company name in at
        // four places: twice in the opening paragraph and twice in section 9. It also differs in
        // content. It keeps bracketed segments such as [ Android ] and [CLICKING THE “AGREE”
        // BUTTON/...] as literal characters, states an age of 18 rather than 13, and its section 5
        // describes a separate website and its terms. Because of the concatenation it also depends
        // on companyName being set first.
        String TermsofUseTextPretzel="This Mobile Application End User License Agreement (“Agreement”) is a binding agreement between you (“End User” or “you”) and "+companyName+" (“Company”). This Agreement governs your use of the "+companyName+" on the [ Android ], (including all related documentation, the Application).The Application is licensed, not sold, to you.\n" +
                "\n" +
                "\n" +
                "BY [CLICKING THE “AGREE” BUTTON/[[DOWNLOADING/INSTALLING/USING] THE APPLICATION]], YOU (A) ACKNOWLEDGE THAT YOU HAVE READ AND UNDERSTAND THIS AGREEMENT; (B) REPRESENT THAT YOU ARE 18 YEARS OF AGE OR OLDER/OF LEGAL AGE TO ENTER INTO A BINDING AGREEMENT; AND (C) ACCEPT THIS AGREEMENT AND AGREE THAT YOU ARE LEGALLY BOUND BY ITS TERMS. IF YOU DO NOT AGREE TO THESE TERMS, DO NOT [DOWNLOAD/ INSTALL/USE] THE APPLICATION [AND DELETE IT FROM YOUR MOBILE DEVICE].\n" +
                "\n" +
                "1.  License Grant. Subject to the terms of this Agreement, Company grants you a limited, non-exclusive and nontransferable license to:\n" +
                " \n" +
                "    (a)   download, install, and use the Application for your personal, non-commercial use on a single [mobile device/[DEVICE TYPE]] owned or otherwise controlled by you (“Mobile Device”) strictly in accordance with the Application’s documentation; and \n" +
                " \n" +
                "    (b)  access, stream, download, and use on such Mobile Device the Content and Services (as defined in Section 5) made available in or otherwise accessible through the Application, strictly in accordance with this Agreement and the Terms of Use applicable to such Content and Services as set forth in Section 5.\n" +
                " \n" +
                "2.  License Restrictions.  Licensee shall not:\n" +
                " \n" +
                "    (a)  copy the Application, except as expressly permitted by this license;\n" +
                " \n" +
                "    (b)  modify, translate, adapt, or otherwise create derivative works or improvements, whether or not patentable, of the Application;\n" +
                " \n" +
                "    (c)  reverse engineer, disassemble, decompile, decode, or otherwise attempt to derive or gain access to the source code of the Application or any part thereof;\n" +
                " \n" +
                "    (d)  remove, delete, alter, or obscure any trademarks or any copyright, trademark, patent, or other intellectual property or proprietary rights notices from the Application, including any copy thereof;\n" +
                " \n" +
                "    (e)  rent, lease, lend, sell, sublicense, assign, distribute, publish, transfer, or otherwise make available the Application, or any features or functionality of the Application, to any third party for any reason, including by making the Application available on a network where it is capable of being accessed by more than one device at any time; \n" +
                "\n" +
                "    (f)  remove, disable, circumvent, or otherwise create or implement any workaround to any copy protection, rights management, or security features in or protecting the Application; \n" +
                "\n" +
                "(g) harasses, abuse, stalk, threaten, defame, or otherwise infringe or violate the rights of any other party (including but not limited to rights of publicity or other proprietary rights);\n" +
                "\t(h)  use the Application in any way that is unlawful, fraudulent, or deceptive; or \n" +
                "\n" +
                "(i)\tviolate any provisions of this Agreement;\n" +
                " \t\n" +
                "3.  Reservation of Rights. You acknowledge and agree that the Application is provided under license, and not sold, to you. You do not acquire any ownership interest in the Application under this Agreement, or any other rights thereto other than to use the Application in accordance with the license granted, and subject to all terms, conditions, and restrictions, under this Agreement. Company and its licensors and service providers reserve and shall retain their entire right, title, and interest in and to the Application, including all copyrights, trademarks, and other intellectual property rights therein or relating thereto, except as expressly granted to you in this Agreement.\n" +
                " \n" +
                "4.  Collection and Use of Your Information. You acknowledge that when you download, install, or use the Application, Company may use automatic means (including, for example, cookies and web beacons) to collect information about your Mobile Device and about your use of the Application, including user names, passwords, proper names, email address, address, location, financial information (including credit card information), and information for and from third-party social media accounts. You also may be required to provide certain information about yourself as a condition to downloading, installing, or using the Application or certain of its features or functionality, and the Application may provide you with opportunities to share information about yourself with others. All information we collect through or in connection with this Application is subject to our Privacy Policy [INSERT AS LINK TO MOBILE APP PRIVACY POLICY]. By downloading, installing, using, and providing information to or through this Application, you consent to all actions taken by us, our agents and third-party partners with respect to your information, including receiving, collecting, storing, processing, transmitting, and using such information for Application functionality and for purposes disclosed in the Privacy Policy.\n" +
                "\n" +
                "You are solely responsible for the confidentiality and security of your information sent from or stored on your Mobile Device by the Application. You are also solely responsible for all transactions and activities undertaken by anyone or anything with any online ordering account registered in your name, whether authorized or unauthorized.  This includes any and all unauthorized purchases made from your Mobile Device.  You agree to immediately notify Company of any suspected unauthorized transactions associated with the Application or any other breach of security.  Company shall not be responsible for any losses arising from the financial loss or theft of your information due to unauthorized or fraudulent transactions related to the Application.  You shall be solely responsible for taking precautionary steps to protect your information stored on your Mobile Device, including without limitation password-protecting the Mobile Device and/or employing a remote-wipe feature.\n" +
                " \n" +
                "5.  Content and Services. The Application may provide you with access to Company’s website located at www.samplebakery.example (the “Website”) and products and services accessible thereon, and certain features, functionality, and content accessible on or through the Application may be hosted on the Website (collectively, “Content and Services”). Your access to and use of such Content and Services are governed by Website’s Terms of Use and Privacy Policy located at [TERMS OF USE LINK] and [PRIVACY POLICY LINK], which are incorporated herein by this reference. Your access to and use of such Content and Services may require you to acknowledge your acceptance of such Terms of Use and Privacy Policy and/or to register with the Website, and your failure to do so may restrict you from accessing or using certain of the Application’s features and functionality. Any violation of such Terms of Use will also be deemed a violation of this Agreement.  You may generate content, written or otherwise, while using the Application (“User-Generated Content”).  You acknowledge and agree that User-Generated Content may be used, reproduced, displayed, modified, deleted, added too, adapted, and published by Company (for example, in product marketing campaigns).  You grant Company and its successors a worldwide; irrevocable; transferrable; sub-licensable; fully-paid and royalty-free; and non-exclusive license to use, reproduce, display, modify, delete from, add to, adapt, publish, and prepare derivative works from the User-Generated Information.  \n" +
                " \n" +
                "6.  Geographic Restrictions. The Content and Services are based in Pennsylvania and provided for access and use only by persons located in the United States. You acknowledge that you may not be able to access all or some of the Content and Services outside of the United States and that access thereto may not be legal by certain persons or in certain countries. If you access the Content and Services from outside the United States, you are responsible for compliance with local laws.\n" +
                "\n" +
                "7.  Updates. Company may from time to time in its sole discretion develop and provide Application updates, which may include upgrades, bug fixes, patches, other error corrections, and/or new features (collectively, including related documentation, “Updates”). Updates may also modify or delete in their entirety certain features and functionality. You agree that Company has no obligation to provide any Updates or to continue to provide or enable any particular features or functionality. Based on your Mobile Device settings, when your Mobile Device is connected to the internet either:\n" +
                " \n" +
                "    (a)  the Application will automatically download and install all available Updates; or\n" +
                "\n" +
                "    (b)  you may receive notice of or be prompted to download and install available Updates.\n" +
                " \n" +
                "You shall promptly download and install all Updates and acknowledge and agree that the Application or portions thereof may not properly operate should you fail to do so. You further agree that all Updates will be deemed part of the Application and be subject to all terms and conditions of this Agreement.\n" +
                "\n" +
                "8.  Third Party Materials. The Application may display, include, or make available third-party content (including data, information, applications, and other products, services, and/or materials) or provide links to third-party websites or services, including through third-party advertising (”Third Party Materials”). You acknowledge and agree that Company is not responsible for Third Party Materials, including their accuracy, completeness, timeliness, validity, copyright compliance, legality, decency, quality, or any other aspect thereof. Company does not assume and will not have any liability or responsibility to you or any other person or entity for any Third Party Materials. Third Party Materials and links thereto are provided solely as a convenience to you, and you access and use them entirely at your own risk and subject to such third parties’ terms and conditions.\n" +
                " \n" +
                "9.  Intellectual Property.  The "+companyName+" mark and logo, and other "+companyName+" trademarks, service marks, graphics and logos used in connection with the Application are trademarks or registered trademarks of Company or its affiliates (collectively “Bakery Marks”).  Other trademarks, service marks, graphics and logos used in connection with the Application are the trademarks of their respective owners (collectively “Third-Party Marks”).  The Bakery Marks and Third-Party Marks may not be copied, imitated or used, in whole or in part, without the prior written permission of Company or the applicable trademark holder.  The Application and the Content and Services are protected by copyright, trademark, patent, trade secret, international treaties, laws and other proprietary rights, and also may have security components that protect digital information only as authorized by Company or the owner of the Content.\n" +
                "\n" +
                "10. Terms and Termination.\n" +
                " \n" +
                "    (a)  The term of Agreement commences when you [[download/install] the Application/acknowledge your acceptance] and will continue in effect until terminated by you or Company as set forth in this 10.\n" +
                "\n" +
                "    (b)  You may terminate this Agreement by deleting the Application and all copies thereof from your Mobile Device.\n" +
                "\n" +
                "    (c)  Company may terminate this Agreement at any time without notice for any or no reason which Company may do in its sole discretion. In addition, this Agreement will terminate immediately and automatically without any notice if you violate any of the terms and conditions of this Agreement.\n" +
                " \n" +
                "    (d)  Upon termination:\n" +
                "\n" +
                "(i)  all rights granted to you under this Agreement will also terminate; and\n" +
                "\n" +
                "(ii)  you must cease all use of the Application and uninstall and/or delete all copies of the Application from your Mobile Device and account.\n" +
                " \n" +
                "    (e)  Termination will not limit any of Company’s rights or remedies at law or in equity.\n" +
                "\n" +
                "10.  Disclaimer of Warranties. THE APPLICATION IS PROVIDED TO LICENSEE “AS IS” AND WITH ALL FAULTS AND DEFECTS WITHOUT WARRANTY OF ANY KIND. TO THE MAXIMUM EXTENT PERMITTED UNDER APPLICABLE LAW, COMPANY, ON ITS OWN BEHALF AND ON BEHALF OF ITS AFFILIATES AND ITS AND THEIR RESPECTIVE LICENSORS AND SERVICE PROVIDERS, EXPRESSLY DISCLAIMS ALL WARRANTIES, WHETHER EXPRESS, IMPLIED, STATUTORY, OR OTHERWISE, WITH RESPECT TO THE APPLICATION, INCLUDING ALL IMPLIED WARRANTIES OF MERCHANTABILITY, FITNESS FOR A PARTICULAR PURPOSE, TITLE, AND NON-INFRINGEMENT, AND WARRANTIES THAT MAY ARISE OUT OF COURSE OF DEALING, COURSE OF PERFORMANCE, USAGE, OR TRADE PRACTICE. WITHOUT LIMITATION TO THE FOREGOING, COMPANY PROVIDES NO WARRANTY OR UNDERTAKING, AND MAKES NO REPRESENTATION OF ANY KIND THAT THE APPLICATION WILL MEET YOUR REQUIREMENTS, ACHIEVE ANY INTENDED RESULTS, BE COMPATIBLE, OR WORK WITH ANY OTHER SOFTWARE, APPLICATIONS, SYSTEMS, OR SERVICES, OPERATE WITHOUT INTERRUPTION, MEET ANY PERFORMANCE OR RELIABILITY STANDARDS OR BE ERROR-FREE, OR THAT ANY ERRORS OR DEFECTS CAN OR WILL BE CORRECTED.\n" +
                " \n" +
                "SOME JURISDICTIONS DO NOT ALLOW THE EXCLUSION OF OR LIMITATIONS ON IMPLIED WARRANTIES OR THE LIMITATIONS ON THE APPLICABLE STATUTORY RIGHTS OF A CONSUMER, SO SOME OR ALL OF THE ABOVE EXCLUSIONS AND LIMITATIONS MAY NOT APPLY TO YOU. \n" +
                " \n" +
                "11.  Limitation of Liability. TO THE FULLEST EXTENT PERMITTED BY APPLICABLE LAW, IN NO EVENT WILL COMPANY OR ITS AFFILIATES, OR ANY OF ITS OR THEIR RESPECTIVE LICENSORS OR SERVICE PROVIDERS, HAVE ANY LIABILITY ARISING FROM OR RELATED TO YOUR USE OF OR INABILITY TO USE THE APPLICATION OR THE CONTENT AND SERVICES FOR:\n" +
                " \n" +
                "    (a)  PERSONAL INJURY, PROPERTY DAMAGE, LOST PROFITS, COST OF SUBSTITUTE GOODS OR SERVICES, LOSS OF DATA, LOSS OF GOODWILL, BUSINESS INTERRUPTION, COMPUTER FAILURE OR MALFUNCTION, OR ANY OTHER CONSEQUENTIAL, INCIDENTAL, INDIRECT, EXEMPLARY, SPECIAL, OR PUNITIVE DAMAGES.\n" +
                " \n" +
                "    (b)  DIRECT DAMAGES IN AMOUNTS THAT IN THE AGGREGATE EXCEED THE AMOUNT ACTUALLY PAID BY YOU FOR THE APPLICATION.\n" +
                " \n" +
                "THE FOREGOING LIMITATIONS WILL APPLY WHETHER SUCH DAMAGES ARISE OUT OF BREACH OF CONTRACT, TORT (INCLUDING NEGLIGENCE), OR OTHERWISE AND REGARDLESS OF WHETHER SUCH DAMAGES WERE FORESEEABLE OR COMPANY WAS ADVISED OF THE POSSIBILITY OF SUCH DAMAGES. SOME JURISDICTIONS DO NOT ALLOW CERTAIN LIMITATIONS OF LIABILITY SO SOME OR ALL OF THE ABOVE LIMITATIONS OF LIABILITY MAY NOT APPLY TO YOU.\n" +
                " \n" +
                "12.  Indemnification. You agree to indemnify, defend, and hold harmless Company and its officers, directors, employees, agents, affiliates, successors, and assigns from and against any and all losses, damages, liabilities, deficiencies, claims, actions, judgments, settlements, interest, awards, penalties, fines, costs, or expenses of whatever kind, including reasonable attorneys’ fees, arising from or relating to your use or misuse of the Application or your breach of this Agreement, including but not limited to the content you submit or make available through this Application.  Company reserves the right to assume the exclusive defense and control of any matter otherwise subject to indemnification by you, in which event you will cooperate in asserting any available defenses.  \n" +
                " \n" +
                "13.\t Severability. If any provision of this Agreement is illegal or unenforceable under applicable law, the remainder of the provision will be amended to achieve as closely as possible the effect of the original term and all other provisions of this Agreement will continue in full force and effect. Failure of Company to exercise or enforce any right or provision of this Agreement shall not constitute a waiver of such right or provision in that or any other instance.  \n" +
                " \n" +
                "14.  Governing Law and Dispute Resolution. This Agreement is governed by and construed in accordance with the internal laws of the Commonwealth of Pennsylvania without giving effect to any choice or conflict of law provision or rule.  Any controversy or claim arising out of or relating to the Application or this Agreement shall be settled by binding arbitration in Philadelphia, Pennsylvania, in accordance with the Federal Arbitration Act, and administered by the American Arbitration Association (“AAA”) pursuant to the AAA Commercial Arbitration Rules and judgment upon an award rendered by the Arbitrator may be entered in any court having jurisdiction thereof. The commencement of arbitration proceedings by an aggrieved party to settle disputes arising out of or relating to the Application is a condition precedent to the commencement of legal action by either party. There shall be no class action arbitration or a consolidation of your proceeding with any other proceeding between Company and any other person or entity. Each party will be responsible for their own costs in conjunction with the arbitration action. If either party commences action in any court prior to an arbitrator's final decision on the controversy or claim, then the party so commencing the action shall be responsible for all expenses incurred by the parties in the arbitration and the court proceedings whether or not they are the prevailing party. You hereby waive any and all jurisdictional and venue defenses that might otherwise be available. Headings are included for convenience only, and shall not be considered in interpreting this Agreement. The Agreement does not limit any rights that Company, its agents, affiliates or third party partners may have under trade secret, copyright, patent or other laws.  \n" +
                "\n" +
                "15.  Limitation of Time to File Claims. ANY CAUSE OF ACTION OR CLAIM YOU MAY HAVE ARISING OUT OF OR RELATING TO THIS AGREEMENT OR THE APPLICATION MUST BE COMMENCED WITHIN ONE (1) YEAR AFTER THE CAUSE OF ACTION ACCRUES OTHERWISE SUCH CAUSE OF ACTION OR CLAIM IS PERMANENTLY BARRED.\n" +
                " \n" +
                "16.  Entire Agreement. This Agreement[, [OTHER DOCUMENTS OR POLICIES]] and our Privacy Policy constitute the entire agreement between you and Company with respect to the Application and supersede all prior or contemporaneous understandings and agreements, whether written or oral, with respect to the Application.\n" +
                "\n" +
                "17.  Waiver. No failure to exercise, and no delay in exercising, on the part of either party, any right or any power hereunder shall operate as a waiver thereof, nor shall any single or partial exercise of any right or power hereunder preclude further exercise of that or any other right hereunder. In the event of a conflict between this Agreement and any applicable purchase or other terms, the terms of this Agreement shall govern.\n" +
                " \n";

        // createFromAsset reads the font from the APK's assets folder by this exact file name and
        // throws a RuntimeException if the file is missing. So the font file must ship under the
        // module's assets directory with the same name and case. A new Typeface is created on
        // every onCreate, as nothing caches it.
        final Typeface headingface = Typeface.createFromAsset( getAssets(), "AvenirLTStd-Heavy.otf" );
        // The heading and page-header views share one Typeface instance, so both render in the
        // same heavy weight.
        termsofusehead.setTypeface(headingface );
        // Only the typeface is set here; the page header keeps whatever text its layout defines.
        termsofusepagehead.setTypeface(headingface );

        // A separate, lighter font file is loaded for the body, and the same missing-asset rule
        // applies to it.
        final Typeface paragraphface = Typeface.createFromAsset( getAssets(), "AvenirLTStd-Light.otf" );
        // Applying the typeface before the text is set is not required by TextView, since either
        // order yields the same rendering. The two steps are simply grouped by kind here.
        textViewtermsofuse.setTypeface(paragraphface );


        // This fixed title replaces any text the layout gave the heading view, so editing the
        // title in the layout alone would have no effect.
        termsofusehead.setText("Mobile Application Terms of Use");
        // Shows the first agreement string. Any edit to the displayed terms therefore belongs in
        // that literal, and the company name reaches the screen only through the concatenation
        // done when the literal was built.
        textViewtermsofuse.setText(TermsofUseTextGrab);
    }
}
