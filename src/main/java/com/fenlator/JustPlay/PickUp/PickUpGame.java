/*
 * Holds one pick-up game as passed to its constructor: its teams, capacity, payment, host,
 * notification and sharing settings. The constructor turns null team lists and a null spot-free
 * waiting list into empty lists, so the counting, membership and host lookups can loop without
 * null checks. The date string is parsed once through DateHelper. Player counts add both teams,
 * and the real count subtracts entries whose id starts with "FAKE".
 */
package com.fenlator.JustPlay.PickUp;

import com.fenlator.JustPlay.DateHelper;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PickUpGame
{
    private String gameID;
    private String title;
    private GamePaymentInfo gamePaymentInfo;

    private String locationID;
    private String type;

    /**
     * These are never null after construction. A non-null argument is kept as the caller's own
     * list without copying, so changes made elsewhere show up here.
     */
    private ArrayList<PlayerEntryInGame> team1Players;
    private ArrayList<PlayerEntryInGame> team2Players;

    private String description;

    private int numberOfMaxPlayers;
    private Boolean cancelled;
    private Date date;

    private JoinGameData joinGameData;

    private Boolean spotFreeNotificationsEnabled;
    private Boolean spotFreeNotificationsWaitingListFull;
    private ButtonData buttonData;

    private ArrayList<String> spotFreeNotificationsPlayerIDs;

    private String groupID;
    private Boolean isFakePlayersEnabled;

    private URL shareButtonURL;
    private Boolean canAddPromoCode;

    private String cancelledDescription;

    private GameHostInfo gameHostInfo;

    private String duration;

    private Boolean publicGame;

    private Boolean hostConfirmed;
    private Boolean showHostConfirmButton;

    /**
     * Appends without checking for duplicates, to the list the constructor guaranteed is not null.
     */
    public void addSpotFreeNotificationsPlayerID(String playerID)
    {
        spotFreeNotificationsPlayerIDs.add(playerID);
    }

    public ButtonData getButtonData() {
        return buttonData;
    }

    public String getGameID() {
        return gameID;
    }

    public Date getDate() {
        return date;
    }

    public String getLocationID() {
        return locationID;
    }

    public String getType() {
        return type;
    }

    public Boolean getCancelled() {
        return cancelled;
    }

    public ArrayList<PlayerEntryInGame> getTeam1Players() {
        return team1Players;
    }

    public ArrayList<PlayerEntryInGame> getTeam2Players() {
        return team2Players;
    }

    /**
     * Builds a new list, team 1 first and then team 2, so adding to or removing from it leaves the
     * teams alone; the entries themselves are shared.
     */
    public ArrayList<PlayerEntryInGame> getAllPlayers() {

        ArrayList<PlayerEntryInGame> players = new ArrayList<>();
        players.addAll(team1Players);
        players.addAll(team2Players);

        return players;
    }

    public int getNumberOfMaxPlayers() {
        return numberOfMaxPlayers;
    }

    public GamePaymentInfo getGamePaymentInfo() {
        return gamePaymentInfo;
    }

    public String getDescription() {
        return description;
    }

    public JoinGameData getJoinGameData() {
        return joinGameData;
    }

    /**
     * A null flag reads as false.
     */
    public boolean getSpotFreeNotificationsEnabled()
    {
        return spotFreeNotificationsEnabled != null && spotFreeNotificationsEnabled;
    }

    public Boolean getSpotFreeNotificationsWaitingListFull()
    {
        return spotFreeNotificationsWaitingListFull;
    }

    public int getNumberOfCurrentPlayers()
    {
        return getNumberOfCurrentTeam1Players() + getNumberOfCurrentTeam2Players();
    }

    public int getNumberOfRealPlayers()
    {
        // Example: teams of 5 and 4 with two ids starting with "FAKE" give 9 current players and 7
        // real ones.
        return getNumberOfCurrentPlayers() - getNumberOfFakePlayers();
    }

    private int getNumberOfFakePlayers()
    {
        return (getNumberOfFakePlayersIn(team1Players) + getNumberOfFakePlayersIn(team2Players));
    }

    public String getGroupID() {
        return groupID;
    }

    private int getNumberOfFakePlayersIn(ArrayList<PlayerEntryInGame> team)
    {
        int fakeCount = 0;

        for(int counter = 0; counter < team.size(); counter++)
        {
            // Every id must be non-null and at least four characters long, or this line throws.
            // The test is case-sensitive.
            String idPart = team.get(counter).getId().substring(0, 4);
            if(idPart.equals("FAKE"))
            {
                fakeCount++;
            }
        }

        return fakeCount;
    }

    private int getNumberOfCurrentTeam1Players()
    {
        if(team1Players == null)
        {
            return 0;
        }
        else
        {
            return team1Players.size();
        }
    }

    private int getNumberOfCurrentTeam2Players()
    {
        if(team2Players == null)
        {
            return 0;
        }
        else
        {
            return team2Players.size();
        }
    }

    public PlayerEntryInGame getHost()
    {
        // Returns the first entry flagged organiser, searching team 1 before team 2. A null flag
        // counts as not organiser, and a game with no organiser gives null.
        for(PlayerEntryInGame player : team1Players)
        {
            if(player.getOrganiser() != null && player.getOrganiser()) {
                return player;
            }
        }

        for(PlayerEntryInGame player2 : team2Players)
        {
            if(player2.getOrganiser() != null && player2.getOrganiser()) {
                return player2;
            }
        }

        return null;
    }

    boolean isFull()
    {
        // Uses equality, not at-least: a game with a maximum of 10 and 11 players reports not
        // full.
        if(numberOfMaxPlayers == getNumberOfCurrentPlayers())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    boolean isEmpty()
    {
        if (getNumberOfCurrentPlayers() == 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public String getDateString()
    {
        // Formats as eight digits of year, month and day; Locale.US keeps the digits ASCII
        // whatever the device locale.
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);

        return format.format(date);
    }

    public PickUpGame(String gameID, String title, GamePaymentInfo gamePaymentInfo, String date, String locationID, String type, ArrayList<PlayerEntryInGame> team1Players, ArrayList<PlayerEntryInGame> team2Players, Integer numberOfMaxPlayers, Boolean cancelled, String description, JoinGameData joinGameData, Boolean spotFreeNotificationsEnabled, Boolean spotFreeNotificationsWaitingListFull, ArrayList<String> spotFreeNotificationsPlayerIDs, ButtonData buttonData, String groupID, Boolean isFakePlayersEnabled, URL shareButtonURL, Boolean canAddPromoCode, String cancelledDescription, GameHostInfo gameHostInfo, String duration, Boolean publicGame, Boolean hostConfirmed, Boolean showHostConfirmButton) {
        this.gameID = gameID;
        this.title = title;
        this.gamePaymentInfo = gamePaymentInfo;
        this.description = description;
        this.locationID = locationID;
        this.type = type;
        this.gameHostInfo = gameHostInfo;
        this.duration = duration;
        this.publicGame = publicGame;
        this.hostConfirmed = hostConfirmed;
        this.showHostConfirmButton = showHostConfirmButton;

        if(team1Players == null)
        {
            this.team1Players = new ArrayList<>();
        }
        else
        {
            this.team1Players = team1Players;
        }
        if(team2Players == null)
        {
            this.team2Players = new ArrayList<>();
        }
        else
        {
            this.team2Players = team2Players;
        }

        // Unboxing means a null maximum throws here.
        this.numberOfMaxPlayers = numberOfMaxPlayers;

        this.cancelled = cancelled;
        this.date = DateHelper.getDateFromString(date);
        this.joinGameData = joinGameData;
        this.spotFreeNotificationsEnabled = spotFreeNotificationsEnabled;
        this.spotFreeNotificationsWaitingListFull = spotFreeNotificationsWaitingListFull;
        this.buttonData = buttonData;
        // Like the team lists, null becomes an empty list, since
        // addSpotFreeNotificationsPlayerID and hasPlayerWaitingForSpotFreeNotificationWith use it
        // directly.
        this.spotFreeNotificationsPlayerIDs = spotFreeNotificationsPlayerIDs == null ? new ArrayList<>() : spotFreeNotificationsPlayerIDs;
        this.groupID = groupID;
        this.isFakePlayersEnabled = isFakePlayersEnabled;
        this.shareButtonURL = shareButtonURL;
        this.canAddPromoCode = canAddPromoCode;
        this.cancelledDescription = cancelledDescription;
    }

    /**
     * Exact, case-sensitive match against each entry's id in both teams. The fragment uses it to
     * decide whether a row shows the current user's photo.
     */
    public boolean hasMemberWith(String userID)
    {
        for(PlayerEntryInGame player : team1Players)
        {
            if(player.getId().equals(userID))
            {
                return true;
            }
        }

        for(PlayerEntryInGame player2 : team2Players)
        {
            if(player2.getId().equals(userID))
            {
                return true;
            }
        }

        return false;
    }

    public boolean hasPlayerWaitingForSpotFreeNotificationWith(String playerID)
    {
        for(String wPlayerID : spotFreeNotificationsPlayerIDs)
        {
            if(wPlayerID.equals(playerID))
            {
                return true;
            }
        }
        return false;
    }

    public Boolean getFakePlayersEnabled() {
        return isFakePlayersEnabled;
    }

    public URL getShareButtonURL() {
        return shareButtonURL;
    }

    public Boolean getCanAddPromoCode() {
        return canAddPromoCode;
    }

    public String getCancelledDescription() {
        return cancelledDescription;
    }

    public boolean havePlaceholderOrganiser() {
        // Tests membership of a fixed placeholder organiser id through hasMemberWith.
        return hasMemberWith("organiserID12345");
    }

    public GameHostInfo getGameHostInfo() {
        return gameHostInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public Boolean isPublicGame() {
        return publicGame;
    }

    public Boolean getHostConfirmed() {
        return hostConfirmed;
    }

    public Boolean getShowHostConfirmButton() {
        return showHostConfirmButton;
    }
}
